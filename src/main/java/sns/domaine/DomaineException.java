package sns.domaine;

/**
 * 
 * <p>
 * Représente l'implémentation d'un cas d'exception jusqu'au domaine
 * 
 * 
 */
public class DomaineException extends Exception {

	/**
	 * A fixed serialVersionUID keeps serialized instances readable across builds.
	 */
	private static final long serialVersionUID = 6021279707445280943L;

	public DomaineException() {
		super();
	}

	public DomaineException(final String message) {
		super(message);
	}

}
