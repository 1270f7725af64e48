/*
 * Checks user credentials against Active Directory through ActiveDirectory and turns directory
 * entries into Personne objects. getProfil first calls loginAD, which opens the connection with
 * initConnexion. It then calls selectPersonneAD, which searches on the static ActiveDirectory.con
 * and relies on that earlier initConnexion call. listePersonneAD opens the connection itself and
 * runs a substring search. Every user value placed in a search filter goes through echapperFiltre
 * first. LDAP failures are logged and rethrown as ADException, and getProfil wraps them again as
 * DomaineException.
 */
package sns.domaine.ad;

import com.novell.ldap.LDAPAttribute;
import com.novell.ldap.LDAPConnection;
import com.novell.ldap.LDAPEntry;
import com.novell.ldap.LDAPException;
import com.novell.ldap.LDAPSearchConstraints;
import com.novell.ldap.LDAPSearchResults;

import java.util.Enumeration;
import java.util.Vector;

import sns.bean.BeanProfil;
import sns.commun.ad.ADException;
import sns.commun.ad.ActiveDirectory;
import sns.commun.constantes.Constantes;
import sns.commun.logs.Log;
import sns.domaine.DomaineException;

public class AccesAd {

	/**
	 * Classe and the method-name constants are joined into log prefixes, for example
	 * "sns.domaine.AccesAD > loginAD > " followed by Constantes.DEBUT or Constantes.FIN.
	 */
	private final static String Classe = "sns.domaine.AccesAD > ";

	private final static String getProfil = "getProfil > ";

	private final static String loginAD = "loginAD > ";

	private final static String listePersonneAD = "listePersonneAD > ";

	private final static String selectPersonneAD = "selectPersonneAD > ";

	/**
	 * Returns what ActiveDirectory.initConnexion reports for these credentials. An empty password
	 * returns false without calling it. pwd must not be null, since equals is called on it. Any
	 * ADException is rethrown with an identification-failure prefix.
	 */
	public boolean loginAD(String login, String pwd) throws ADException {

		Log.Info(Classe + loginAD + Constantes.DEBUT);

		boolean connecte = false;

		try {
			if (!pwd.equals("")) {
				connecte = ActiveDirectory.initConnexion(login, pwd);
			}
		} catch (ADException adE) {
			throw new ADException("Echec de l'identification : " + adE);
		}

		Log.Info(Classe + loginAD + Constantes.FIN);

		return connecte;
	}

	/**
	 * Builds a BeanProfil holding the login, the password and the group names found for the user.
	 * A failed login and a missing entry both become ADException, which the catch turns into
	 * DomaineException. A DomaineException thrown by selectPersonneAD passes through unwrapped.
	 */
	public BeanProfil getProfil(String login, String pwd) throws DomaineException {

		Log.Info(Classe + getProfil + Constantes.DEBUT);

		BeanProfil beanProfil = new BeanProfil();

		try {
			if (!loginAD(login, pwd)) {
				throw new ADException("Utilisateur inconnu ou mot de passe invalide");
			}

			// Runs after loginAD so that ActiveDirectory.con is already open. It returns null when
			// no entry has this login.
			Personne selecPers = selectPersonneAD(login, pwd);
			if (selecPers == null) {
				throw new ADException("Utilisateur inconnu de l'AD");
			}

			selecPers.setPassword(pwd);

			beanProfil.setUser(login);
			beanProfil.setPassword(pwd);
			beanProfil.setRole(selecPers.getRole());
		} catch (ADException adE) {
			Log.Error(Classe + getProfil + "ADException : " + adE.getMessage());
			throw new DomaineException("Erreur de selection AD :" + adE.getMessage());
		}

		Log.Info(Classe + getProfil + Constantes.FIN);

		return beanProfil;
	}

	/**
	 * Uses matricule and pwd both as connection credentials and as the search term. It returns one
	 * Personne for each entry whose cn, uid or displayName contains matricule, with the search
	 * constrained by NB_MAX_RESULTS. No match gives an empty Vector.
	 */
	public Vector<Personne> listePersonneAD(String matricule, String pwd) throws ADException {

		Log.Info(Classe + listePersonneAD + Constantes.DEBUT);

		Vector<Personne> resultat = new Vector<>();

		try {
			ActiveDirectory.initConnexion(matricule, pwd);

			int mode = LDAPConnection.SCOPE_SUB;

			LDAPSearchConstraints constraints = ActiveDirectory.con.getSearchConstraints();
			constraints.setMaxResults(Constantes.getInt("NB_MAX_RESULTS"));

			// For matricule "ab*", critere becomes "ab\2a", so the filter looks for a literal
			// asterisk instead of widening the substring match.
			String critere = echapperFiltre(matricule);

			LDAPSearchResults listePersonnes = ActiveDirectory.con.search(Constantes.AD_BASE_DN_USERS,
					mode, "(|(cn=*" + critere + "*)(uid=*" + critere + "*)"
							+ "(displayName=*" + critere + "*))", null, false, constraints);

			Personne personne;

			while (listePersonnes.hasMore()) {

				LDAPEntry nextEntry = listePersonnes.next();

				personne = new Personne();

				// Fields the entry lacks keep "NC". Localisation and fax are never read from the
				// directory here, so they stay "NC".
				String defaut = "NC";

				personne.setNumTel(defaut);
				personne.setSite(defaut);
				personne.setLocalisation(defaut);
				personne.setEMail(defaut);
				personne.setFax(defaut);

				if (nextEntry.getAttribute(Constantes.AD_CN) != null) {
					personne.setMatricule(nextEntry.getAttribute(Constantes.AD_CN).getStringValue());
				}

				if (nextEntry.getAttribute(Constantes.AD_NOM) != null) {
					personne.setNom(nextEntry.getAttribute(Constantes.AD_NOM).getStringValue());
				}

				if (nextEntry.getAttribute(Constantes.AD_PRENOM) != null) {
					personne.setPrenom(nextEntry.getAttribute(Constantes.AD_PRENOM).getStringValue());
				}

				if (nextEntry.getAttribute(Constantes.AD_NOM_PRENOM) != null) {
					personne.setDisplayName(nextEntry.getAttribute(Constantes.AD_NOM_PRENOM).getStringValue());
				}

				if (nextEntry.getAttribute(Constantes.AD_NUM_TEL) != null) {
					personne.setNumTel(nextEntry.getAttribute(Constantes.AD_NUM_TEL).getStringValue());
				}

				if (nextEntry.getAttribute(Constantes.AD_MAIL) != null) {
					personne.setEMail(nextEntry.getAttribute(Constantes.AD_MAIL).getStringValue());
				}

				if (nextEntry.getAttribute(Constantes.AD_SITE) != null) {
					personne.setSite(nextEntry.getAttribute(Constantes.AD_SITE).getStringValue());
				}

				// The password takes the cn value read above, or "" when the entry has no cn.
				personne.setPassword(personne.getMatricule());

				resultat.addElement(personne);

			}

		} catch (LDAPException ldapE) {
			Log.Error(Classe + listePersonneAD + "LDAPException : " + ldapE.getMessage());
			throw new ADException("Erreur de selection LDAP :" + ldapE.getMessage());
		}

		Log.Info(Classe + listePersonneAD + "FinNombre Personnes :" + resultat.size());

		return resultat;
	}

	/**
	 * Looks up the user object whose SAMAccountName equals matricule exactly, on the already open
	 * ActiveDirectory.con. pwd is not used. Only the first result is mapped, and null is returned
	 * when nothing matches.
	 */
	public Personne selectPersonneAD(String matricule, String pwd) throws DomaineException,
			ADException {

		Log.Info(Classe + selectPersonneAD + Constantes.DEBUT);

		LDAPSearchResults listePersonnes;

		LDAPEntry nextEntry;


		int mode = LDAPConnection.SCOPE_SUB;

		Personne personne = null;

		try {
			LDAPSearchConstraints constraints = ActiveDirectory.con.getSearchConstraints();
			constraints.setMaxResults(Constantes.getInt("NB_MAX_RESULTS"));

			listePersonnes = ActiveDirectory.con.search(Constantes.AD_BASE_DN_USERS, mode,
					"(&(objectClass=user)(SAMAccountName=" + echapperFiltre(matricule) + "))", null, false,
					constraints);

			// An if rather than a while, so any further matching entries are ignored.
			if (listePersonnes.hasMore()) {

				nextEntry = listePersonnes.next();

				personne = new Personne();

				String defaut = "NC";

				personne.setNumTel(defaut);
				personne.setSite(defaut);
				personne.setLocalisation(defaut);
				personne.setEMail(defaut);
				personne.setFax(defaut);

				if (nextEntry.getAttribute(Constantes.AD_CN) != null) {
					personne.setMatricule(nextEntry.getAttribute(Constantes.AD_CN).getStringValue());
				}

				// Each value of the AD_MEMBER attribute is read as an entry name, and that entry's
				// CN is appended to the Vector returned by getRole. If one group fails, including
				// a group whose entry has no CN, the error is logged and the loop moves on, so the
				// other groups are still collected.
				if (nextEntry.getAttribute(Constantes.AD_MEMBER) != null) {
					LDAPAttribute listGroup = nextEntry.getAttribute(Constantes.AD_MEMBER);
					Enumeration<?> nameEnum = listGroup.getStringValues();
					while (nameEnum.hasMoreElements()) {
						try {
							personne.getRole().add(
									ActiveDirectory.con.read(nameEnum.nextElement().toString())
											.getAttribute(Constantes.AD_CN).getStringValue());
						} catch (Exception e) {
							Log.Error(e.getMessage());
						}
					}
				}

				if (nextEntry.getAttribute(Constantes.AD_NOM) != null) {
					personne.setNom(nextEntry.getAttribute(Constantes.AD_NOM).getStringValue());
				}

				if (nextEntry.getAttribute(Constantes.AD_PRENOM) != null) {
					personne.setPrenom(nextEntry.getAttribute(Constantes.AD_PRENOM).getStringValue());
				}

				if (nextEntry.getAttribute(Constantes.AD_NOM_PRENOM) != null) {
					personne.setDisplayName(nextEntry.getAttribute(Constantes.AD_NOM_PRENOM).getStringValue());
				}

				if (nextEntry.getAttribute(Constantes.AD_NUM_TEL) != null) {
					personne.setNumTel(nextEntry.getAttribute(Constantes.AD_NUM_TEL).getStringValue());
				}

				if (nextEntry.getAttribute(Constantes.AD_MAIL) != null) {
					personne.setEMail(nextEntry.getAttribute(Constantes.AD_MAIL).getStringValue());
				}

				if (nextEntry.getAttribute(Constantes.AD_SITE) != null) {
					personne.setSite(nextEntry.getAttribute(Constantes.AD_SITE).getStringValue());
				}
			}

		} catch (LDAPException ldapE) {
			Log.Error(Classe + selectPersonneAD + "LDAPException : " + ldapE.getMessage());
			throw new ADException("Erreur de selection LDAP :" + ldapE.getMessage());
		}
		Log.Info(Classe + selectPersonneAD + Constantes.FIN);

		return personne;
	}

	// Echappe les caracteres speciaux d'un filtre LDAP (RFC 4515)
	private static String echapperFiltre(String valeur) {
		// String.valueOf turns a null value into the text "null", so a null login is searched for
		// literally instead of throwing.
		String texte = String.valueOf(valeur);
		StringBuilder sb = new StringBuilder();
		for (char c : texte.toCharArray()) {
			// For example, "a(b)\" becomes "a\28b\29\5c". Every other character, including '&',
			// '|' and '=', is copied unchanged.
			switch (c) {
			case '\\':
				sb.append("\\5c");
				break;
			case '*':
				sb.append("\\2a");
				break;
			case '(':
				sb.append("\\28");
				break;
			case ')':
				sb.append("\\29");
				break;
			case '\0':
				sb.append("\\00");
				break;
			default:
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Manual check that runs getProfil with fixed credentials, prints the bean, then closes the
	 * connection. If an exception is thrown, only its message is printed and finConnexion is
	 * skipped.
	 */
	public static void main(String[] args) {
		try {

			AccesAd accesLdap = new AccesAd();
			BeanProfil bean = accesLdap.getProfil("admin", "CHANGE_ME");
			System.out.println("test " + bean);

			ActiveDirectory.finConnexion();

		} catch (Exception e) {
			System.out.println(e.getMessage());
		}

	}
}
