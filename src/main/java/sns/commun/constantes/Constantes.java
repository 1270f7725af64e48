package sns.commun.constantes;

import sns.commun.logs.Log;
import sns.commun.param.Config;

/**
 * 
 * <p>
 * Permet de récupérer les valeurs de différents fichiers de propriétés
 * <p>
 * Contient toutes les variables liées à l'AD
 * 
 */
public class Constantes {

	/**
	 * <p>
	 * Permet de spécifier la classe Java englobante.
	 */
	private static final String Classe = "sns.commun.constantes.Constantes > ";
	/**
	 * <p>
	 * Permet de spécifier la fonction Java string.
	 */
	private static final String getString = "getString > ";
	/**
	 * <p>
	 * Permet de spécifier la fonction Java Int.
	 */
	private static final String getInt = "getInt > ";

	/*
	 * Constantes relatives à l'utilisation de Ldap
	 */
	/** Nombre de domaine */
	public static final String NOMBRE_DOMAINE = getString("NOMBRE_DOMAINE");
	/** BaseDN pour les tirs Ldap */
	public static final String AD_BASE_DN_USERS = getString("AD_BASE_DN_USERS");
	/** Compte Ldap pour les connexions Ldap */
	public static final String AD_CONNECT_LOGIN = getString("AD_LOGIN");
	/** Mot de passe pour les connexions Ldap */
	public static final String AD_CONNECT_PASSWORD = getString("AD_PASSWORD");
	/** BaseDN pour les tirs Ldap */
	public static final String AD_BASE_DN_ADMINISTRATEURS = getString("AD_BASE_DN_ADMINISTRATEURS");

	/*
	 * Liste des attributs correspondants aux entrées de l'annuaire LDAP
	 */
	public static final String AD_UID = "userPrincipalName";
	/**
	 * LDAP attribute names are case-insensitive, so the mixed casing of these names does not
	 * matter.
	 */
	public static final String AD_OBJECT = "objectclass";
	public static final String AD_CN = "cn";
	public static final String AD_MAIL = "mail";
	public static final String AD_PRENOM = "givenName";
	public static final String AD_PASSWORD = "userpassword";
	/**
	 * "l" is the standard LDAP locality attribute.
	 */
	public static final String AD_SITE = "l";
	public static final String AD_NOM = "sn";
	public static final String AD_ATTACHE = "ou";
	public static final String AD_FAX = "facsimiletelephonenumber";
	public static final String AD_NUM_TEL = "telephonenumber";
	public static final String AD_LOCALISATION = "streetaddress";
	public static final String AD_LOCALISATION_BIS = "street";
	public static final String AD_PHOTO = "photo";
	public static final String AD_ATTACHES = "initials";
	public static final String AD_MEMBER = "memberOf";
	public static final String AD_NOM_PRENOM = "displayname";
	/**
	 * AD_APPLICATIONS is read from the description attribute.
	 */
	public static final String AD_APPLICATIONS = "description";

	/*
	 * Valeurs types préfixant le contenu d'un attribut d'une entrées de l'annuaire
	 * LDAP
	 */
	public static final String AD_VALEUR_UID = "uid=";
	/**
	 * The prefixes already contain '=', for example "cn=" + "x" gives "cn=x".
	 */
	public static final String AD_VALEUR_CN = "cn=";
	public static final String AD_VALEUR_VIDE = "-";
	/**
	 * "," separates the parts of a DN. METIER_SEPARATEUR ";" is a separate separator used for
	 * business values.
	 */
	public static final String AD_VALEUR_SEPARATEUR = ",";

	/*
	 * Liste des objets métiers et ses habilitations
	 */
	public static final String METIER_TYPE_ASSISTANTE = "Assistante";
	public static final String METIER_TYPE_ADJOINT = "Adjoint";

	public static final String METIER_ROLE_GESTIONNAIRE = "org_gestionnaires";
	public static final String METIER_ROLE_VALIDEUR = "org_valideurs";
	public static final String METIER_ROLE_ADMINISTRATEUR = "org_administrateurs";

	/*
	 * Autres constantes métiers
	 */
	public static final String METIER_PERSONNE = "Personne";
	public static final String METIER_FONCTION = "Fonction";
	public static final String METIER_SEPARATEUR = ";";

	/*
	 * Constantes relatives à l'utilisation des fichiers de propriétés
	 */
	/** Fichier de Log4j */
	public final static String log4j = "/log4j.properties";
	/** Fichier de configuration pour LDAP */
	public final static String Config = "AD";
	/** Constantes relatives aux messages de trace */
	public final static String DEBUT = "Début";
	/** Constantes relatives aux messages de trace */
	public final static String FIN = "Fin";

	/**
	 * 
	 * Retourne les informations relatives à la String d'un domaine AD
	 * 
	 * @param key
	 *            : la chaîne lié à l'host, au login et au mot de passe du domaine
	 *            AD
	 * @return la chaîne lié à l'host, au login et au mot de passe du domaine AD
	 */
	public static String getString(String key) {
		// This method also runs while the static fields above are being initialized. A missing key
		// therefore fails initialization of the whole class.
		Log.Info(Classe + getString + "string : " + key);
		Config config = new Config();
		String valeur = config.getString(key);
		// Les mots de passe ne sont pas écrits dans les traces
		Log.Info(Classe + getString + "return : "
				+ (key.toUpperCase().contains("PASSWORD") ? "********" : valeur));
		return config.getString(key);
	}

	/**
	 * 
	 * Retourne le nombre de domaine
	 * 
	 * @param key
	 *            : la clé concernant le nombre de domaine
	 * @return le nombre de domaine
	 */
	public static int getInt(String key) {
		// A missing key or a non-numeric value throws an unchecked exception from Config.
		Log.Info(Classe + getInt + "Int : " + key);
		Config config = new Config();
		Log.Info(Classe + getInt + "return : " + config.getInt(key));
		return config.getInt(key);
	}
}
