package sns.commun.logs;

/**
 * 
 * <p>
 * Représente l'implémentation d'un cas d'exception lié à Log4J
 * 
 * 
 */
public class LogException extends Exception {

	/**
	 * A fixed serialVersionUID keeps serialized instances readable across builds.
	 */
	private static final long serialVersionUID = 245235858550932295L;

	public LogException() {
		super();
	}

	public LogException(String message) {
		super(message);
	}

}
