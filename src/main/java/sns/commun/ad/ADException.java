package sns.commun.ad;

/**
 * 
 * <p>
 * Représente l'implémentation interne d'un cas d'exception jusqu'à l'AD
 * 
 * 
 */
public class ADException extends Exception {

	/**
	 * A fixed serialVersionUID keeps serialized instances readable across builds.
	 */
	private static final long serialVersionUID = 4059876055272723202L;

	public ADException() {
		super();
	}

	public ADException(String message) {
		super(message);
	}

}
