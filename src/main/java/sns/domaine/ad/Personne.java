/*
 * Holds one directory user as filled in by AccesAd. Every text field starts as "" and role starts
 * as an empty Vector. Most setters replace null with "" (or with a new Vector for role), so their
 * getters never return null. setAttache, setFax and setPassword ignore null and keep the previous
 * value. setDisplayName and setPhoto store whatever they receive.
 */
package sns.domaine.ad;

import java.util.Vector;

public class Personne {

	private String matricule = "";

	private String nom = "";

	private String prenom = "";

	private byte[] photo = null;

	private String numTel = "";

	private String site = "";

	private String localisation = "";

	private String eMail = "";

	private String password = "";

	private String attache = "";

	private String fax = "";

	private String displayName = "";

	/**
	 * getRole returns this same Vector, and AccesAd.selectPersonneAD appends group names to it
	 * directly.
	 */
	private Vector<String> role = new Vector<>();

	public Personne() {
	}

	/**
	 * The password is always masked. The photo is joined by string concatenation, so it shows the
	 * array reference or "null" rather than its bytes.
	 */
	public String toString() {
		String chaine = "\n matricule : " + this.matricule 
				+ "\n nom : " + this.nom
				+ "\n prenom : " + this.prenom 
				+ "\n displayName : " + this.displayName
				+ "\n photo : " + this.photo 
				+ "\n numTel : "+ this.numTel 
				+ "\n site : "+ this.site
				+ "\n localisation : " + this.localisation 
				+ "\n eMail : "+ this.eMail 
				+ "\n password : ********"
				+ "\n attache : "+ this.attache 
				+ "\n efax : "+ this.fax 
				+ "\n role : " + this.role;
		chaine = chaine + "\n";
		return chaine;
	}


	public String getEMail() {
		return eMail;
	}

	public String getLocalisation() {
		return localisation;
	}

	public String getMatricule() {
		return matricule;
	}

	public String getNom() {
		return nom;
	}

	public String getNumTel() {
		return numTel;
	}

	public byte[] getPhoto() {
		return photo;
	}

	public String getPrenom() {
		return prenom;
	}

	public Vector<String> getRole() {
		return role;
	}

	public String getSite() {
		return site;
	}

	public void setEMail(String string) {
		if (string == null)
			eMail = "";
		else
			eMail = string;
	}

	public void setLocalisation(String string) {
		if (string == null)
			localisation = "";
		else
			localisation = string;

	}

	public void setMatricule(String string) {
		if (string == null)
			matricule = "";
		else
			matricule = string;
	}

	public void setNom(String string) {
		if (string == null)
			nom = "";
		else
			nom = string;
	}

	public void setNumTel(String string) {
		if (string == null)
			numTel = "";
		else
			numTel = string;
	}

	public void setPrenom(String string) {
		if (string == null)
			prenom = "";
		else
			prenom = string;

	}

	/**
	 * The given Vector is stored itself, not copied, so later changes made by the caller show up
	 * in role.
	 */
	public void setRole(Vector<String> string) {
		if (string == null)
			role = new Vector<>();
		else
			role = string;

	}

	public void setSite(String string) {
		if (string == null)
			site = "";
		else
			site = string;
	}

	public String getAttache() {
		return attache;
	}

	public String getFax() {
		return fax;
	}

	public String getPassword() {
		return password;
	}

	/**
	 * Unlike setNom or setSite, a null argument leaves attache unchanged instead of resetting it
	 * to "".
	 */
	public void setAttache(String string) {
		if (string != null)
			attache = string;
	}

	public void setFax(String string) {
		if (string != null)
			fax = string;

	}

	public void setPassword(String string) {
		if (string != null) {
			password = string;
		}
	}

	public void setPhoto(byte[] bs) {
		this.photo = bs;
	}

	/**
	 * Null is stored as it is, so getDisplayName can return null after this call, unlike the other
	 * text getters.
	 */
	public void setDisplayName(String stringValue) {
		this.displayName = stringValue;

	}

	public String getDisplayName() {
		return displayName;
	}

}
