package sns.commun.ad;

import com.novell.ldap.LDAPAttribute;
import com.novell.ldap.LDAPAttributeSet;
import com.novell.ldap.LDAPConnection;
import com.novell.ldap.LDAPEntry;
import com.novell.ldap.LDAPException;

import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.Iterator;

import sns.commun.constantes.Constantes;
import sns.commun.logs.Log;

/**
 * 
 * <p>
 * Représente l'implémentation d'un authentificateur jusqu'à l'AD
 * <p>
 * Contient la connexion dynamique à l'AD
 * 
 * 
 */
public class ActiveDirectory {

	/**
	 * <p>
	 * Permet de spécifier la classe Java englobante.
	 */
	private static final String Classe = "sns.commun.ad.ActiveDirectory > ";
	/**
	 * <p>
	 * Permet de spécifier la fonction Java lié à la connexion.
	 */
	private static final String initConnexion = "initConnexion > ";
	/**
	 * <p>
	 * Permet de spécifier la fonction Java lié à la déconnexion.
	 */
	private static final String finConnexion = "finConnexion > ";
	/**
	 * <p>
	 * Permet de stocker le préfixe d'un domaine AD
	 */
	private static String prefix;
	/**
	 * <p>
	 * Permet de stocker la baseDN d'un domaine AD
	 */
	private static String baseDN;
	/**
	 * <p>
	 * Nouvelle connexion AD
	 */
	public static LDAPConnection con = new LDAPConnection();
	/**
	 * <p>
	 * Test de validation de la connexion à l'AD
	 */
	private static boolean bConnexionInitialisee = false;

	/**
	 * 
	 * Permet de s'authentifier à l'AD grâce au matricule et au mot de passe
	 * 
	 * @param matricule
	 *            : le matricule du user
	 * @param pwd
	 *            : le mot de passe du user
	 * @return la connexion à l'Active Directory
	 */
	public static synchronized boolean initConnexion(String matricule, String pwd) throws ADException {
		Log.Info(Classe + initConnexion + Constantes.DEBUT);
		Log.Info(Classe + initConnexion + "bConnexionInitialisee : " + bConnexionInitialisee);
		int ldapVersion = LDAPConnection.LDAP_V3;
		String host;
		// Reset before any check, so an early return or a failed loop never reports an earlier
		// success.
		bConnexionInitialisee = false;
		// Un bind sans mot de passe est anonyme et ne prouve pas l'identité du user
		if (matricule == null || matricule.isEmpty() || pwd == null || pwd.isEmpty()) {
			Log.Error(Classe + initConnexion + "Erreur de connexion AD : matricule ou mot de passe vide");
			Log.Info(Classe + initConnexion + Constantes.FIN);
			return bConnexionInitialisee;
		}
		// Récupération du nombre de domaine
		int nbDomaine = Constantes.getInt("NOMBRE_DOMAINE");
		// Domains are numbered from 1 to NOMBRE_DOMAINE inclusive (keys HOST_DOMAINE1,
		// PORT_DOMAINE1, ...). A count of zero or less skips the loop and returns false.
		for (int i = 1; i <= nbDomaine; i++) {
			// Préparation des données de connexion
			host = Constantes.getString("HOST_DOMAINE" + i);
			// prefix and baseDN are static and are overwritten on each pass, so they keep the
			// values of the last domain tried.
			baseDN = Constantes.getString("BASE_DN_DOMAINE" + i);
			prefix = Constantes.getString("PREFIX_DOMAINE" + i);
			int ldapPort = Constantes.getInt("PORT_DOMAINE" + i);

			try {
				// Connexion à l'AD
				con.connect(host, ldapPort);
				// The bind DN is a plain concatenation. For example prefix "cn=", matricule "a,b"
				// and baseDN ",dc=x" give "cn=a\,b,dc=x". Only the matricule is escaped.
				con.bind(ldapVersion, prefix + escapeDNValue(matricule) + baseDN, pwd.getBytes("UTF8"));
				bConnexionInitialisee = true;
				// Sortie de la boucle au premier domaine qui accepte la connexion
				i = nbDomaine + 1;
			} catch (LDAPException e) {
				// A failure on one domain is only logged and the next domain is tried. No
				// exception leaves this loop, so the method returns false rather than throwing
				// ADException.
				Log.Error(Classe + initConnexion + "Erreur de connexion AD : " + e.getMessage());
			} catch (UnsupportedEncodingException e) {
				Log.Error(Classe + initConnexion + "Encodage Mot de passe :" + e.getMessage());
			}
		}
		Log.Info(Classe + initConnexion + Constantes.FIN);
		return bConnexionInitialisee;
	}

	/**
	 * 
	 * Echappe les caractères spéciaux d'une valeur de DN (RFC 4514)
	 * 
	 * @param value
	 *            : la valeur à insérer dans le DN
	 * @return la valeur échappée
	 */
	private static String escapeDNValue(String value) {
		// A backslash goes before each DN special character, and before a leading space or '#' or
		// a trailing space. For example "#a b " becomes "\#a b\ ". A null value throws
		// NullPointerException.
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if (c == '\\' || c == ',' || c == '+' || c == '"' || c == '<' || c == '>' || c == ';' || c == '='
					|| (i == 0 && (c == ' ' || c == '#')) || (i == value.length() - 1 && c == ' ')) {
				sb.append('\\');
			}
			sb.append(c);
		}
		return sb.toString();
	}

	/**
	 * 
	 * Permet de se deconnecter de l'Active Directory
	 */
	public static synchronized void finConnexion() throws ADException {
		Log.Info(Classe + finConnexion + Constantes.DEBUT);
		try {
			// Does nothing unless the last initConnexion succeeded.
			if (bConnexionInitialisee) {
				con.disconnect();
				// Cleared only after disconnect returns. If disconnect throws, the flag stays
				// true.
				bConnexionInitialisee = false;
				Log.Info(Classe + finConnexion + "Deconnexion à l'AD OK");
			}
		} catch (LDAPException e) {
			Log.Error(Classe + finConnexion + "Erreur de deconnexion AD : " + e.getMessage());
			throw new ADException(e.getMessage());
		}
		Log.Info(Classe + finConnexion + Constantes.FIN);
	}

	public static void getGraceLoginInfo(LDAPConnection conn, String dn) throws LDAPException {

		// Only these two attributes are read. Any that are absent from the entry are simply not
		// printed.
		String[] returnAttrs = { "loginGraceRemaining", "loginGraceLimit" };
		try {
			LDAPEntry graceLogin = conn.read(dn, returnAttrs);
			LDAPAttributeSet attributeSet = graceLogin.getAttributeSet();
			Iterator<?> allAttributes = attributeSet.iterator();

			while (allAttributes.hasNext()) {
				LDAPAttribute attribute = (LDAPAttribute) allAttributes.next();
				String attributeName = attribute.getName();
				Enumeration<?> allValues = attribute.getStringValues();
				// Only the first value of each attribute is printed.
				String attrValue = (String) allValues.nextElement();
				System.out.println("  " + attributeName + ": " + attrValue);
			}

		} catch (LDAPException e) {
			System.err.println("getGraceLoginInfo() Failed.");
			System.err.println("Error: " + e.toString());
			// The error is printed to stderr and then rethrown to the caller.
			throw e;
		}
	}
}
