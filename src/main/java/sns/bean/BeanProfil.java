package sns.bean;

import java.util.Vector;

/**
 * 
 * <p>
 * Représente l'image d'un profil.
 * <p>
 * Contient les attributs d'un profil AD
 * 
 */
public class BeanProfil {

	/**
	 * Fields start as an empty string and an empty vector, so the getters return null only after a
	 * setter was given null.
	 */
	private String user = "";
	private String password = "";
	private Vector<?> role = new Vector<Object>();

	/**
	 * 
	 * Retourne toutes les informations relatives d'un profil hérité
	 * 
	 * @return les informations relatives d'un profil
	 */
	public String toString() {
		String chaine = "";
		chaine += "\nPROFIL";
		chaine += "\n User : " + user;
		// Le mot de passe n'est pas écrit en clair
		chaine += "\n Password : ********";
		// The role list prints through Vector.toString, for example "[a, b]".
		chaine += "\n Role : " + role;
		return chaine;
	}

	/**
	 * 
	 * Retourne le password d'un profil
	 * 
	 * @return le password d'un profil
	 */
	public String getPassword() {
		return password;
	}

	/**
	 * 
	 * Retourne le role d'un profil
	 * 
	 * @return le role d'un profil
	 */
	public Vector<?> getRole() {
		return role;
	}

	/**
	 * 
	 * Retourne le user d'un profil
	 * 
	 * @return le user d'un profil
	 */
	public String getUser() {
		return user;
	}

	/**
	 * 
	 * Affecte le password d'un profil
	 * 
	 * @param value
	 *            : le password d'un profil
	 */
	public void setPassword(String value) {
		password = value;
	}

	/**
	 * 
	 * Affecte le role d'un profil
	 * 
	 * @param value
	 *            : le role d'un profil
	 */
	public void setRole(Vector<?> value) {
		// The given vector is stored as is, not copied, and getRole returns the same object.
		role = value;
	}

	/**
	 * 
	 * Affecte le user d'un profil
	 * 
	 * @param value
	 *            : le user d'un profil
	 */
	public void setUser(String value) {
		user = value;
	}
}
