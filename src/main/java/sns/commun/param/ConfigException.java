package sns.commun.param;

/**
 * 
 * <p>
 * Représente l'implémentation d'un cas d'exception jusqu'au fichier de propriétés
 * 
 * 
 */
public class ConfigException extends Exception {

	/**
	 * A fixed serialVersionUID keeps serialized instances readable across builds.
	 */
	private static final long serialVersionUID = 8481836137852813521L;

	public ConfigException() {
		super();
	}

	public ConfigException(String message) {
		super(message);
	}

}
