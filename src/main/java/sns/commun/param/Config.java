package sns.commun.param;

import java.util.ResourceBundle;

import sns.commun.constantes.Constantes;
import sns.commun.logs.Log;

/**
 * 
 * <p>
 * Permet de récupérer les valeurs à partir du fichier de propriétés
 * <p>
 * Contient le nom du propriété à atteindre
 * 
 * 
 */
public class Config {

	private static final String Classe = "sns.enquete.Config > ";
	private static final String getString = "getString > ";
	private static final String getInt = "getInt > ";
	/*
	 * ===================================================================== Définition du ResourceBundle pour utilisation
	 * du fichier de propriétés
	 * =====================================================================
	 */
	private ResourceBundle resourceBundle;

	public Config() {
		// getBundle looks up "AD" (AD.properties) on the classpath for the default locale and
		// throws MissingResourceException if it is absent. Bundles are cached, so a new Config
		// does not reread the file.
		resourceBundle = ResourceBundle.getBundle(Constantes.Config);
	}

	/**
	 * 
	 * Retourne la propriété souhaitée à partir du fichier de propriétés
	 * 
	 * @param key
	 *            : la string dont on veut récupérer la valeur
	 * @return la valeur de la string choisie
	 */
	public String getString(String key) {
		Log.Info(Classe + getString + "key : " + key);
		// There is no default value. A missing key throws MissingResourceException.
		String value = resourceBundle.getString(key);
		// Les mots de passe ne sont pas écrits dans les traces
		Log.Info(Classe + getString + "string : "
				+ (key.toUpperCase().contains("PASSWORD") ? "********" : value));
		return value;
	}

	/**
	 * 
	 * Retourne la clé souhaitée à partir du fichier de propriétés
	 * 
	 * @param key
	 *            : le Int dont on veut récupérer la valeur
	 * @return la valeur du Int choisie
	 */
	public int getInt(String key) {
		Log.Info(Classe + getInt + "key : " + key);
		String value = resourceBundle.getString(key);
		// The value must be a plain decimal integer such as "2". Anything else, including trailing
		// spaces, throws NumberFormatException.
		int entier = Integer.parseInt(value);
		Log.Info(Classe + getString + "entier : " + entier);
		return entier;
	}

}
