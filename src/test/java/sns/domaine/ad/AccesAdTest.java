package sns.domaine.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.Vector;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.unboundid.ldap.listener.InMemoryDirectoryServerTool;
import com.unboundid.ldap.sdk.ResultCode;

import sns.bean.BeanProfil;
import sns.commun.ad.ActiveDirectory;
import sns.commun.constantes.Constantes;
import sns.commun.logs.Log;
import sns.domaine.DomaineException;

/**
 * Parcourt les traitements d'AccesAd jusqu'à l'annuaire de stubs/ad.ldif, servi
 * sur le port de AD.properties comme par la commande du README.
 */
public class AccesAdTest {

	private interface Traitement {
		void executer() throws Exception;
	}

	private static InMemoryDirectoryServerTool annuaire;

	private final AccesAd accesAd = new AccesAd();

	@BeforeClass
	public static void demarrerAnnuaire() {
		annuaire = new InMemoryDirectoryServerTool(System.out, System.err);
		assertEquals(ResultCode.SUCCESS, annuaire.runTool("-b", Constantes.AD_BASE_DN_USERS, "-p",
				String.valueOf(Constantes.getInt("PORT_DOMAINE1")), "-l", "stubs/ad.ldif"));
	}

	@AfterClass
	public static void arreterAnnuaire() throws Exception {
		ActiveDirectory.finConnexion();
		annuaire.getDirectoryServer().shutDown(true);
	}

	private static String sortie(Traitement traitement) throws Exception {
		PrintStream console = System.out;
		ByteArrayOutputStream tampon = new ByteArrayOutputStream();
		System.setOut(new PrintStream(tampon, true, "UTF-8"));
		try {
			traitement.executer();
		} finally {
			System.setOut(console);
		}
		return tampon.toString("UTF-8");
	}

	@Test
	public void mainAfficheLeProfilDeLAdminPuisSeDeconnecte() throws Exception {
		String texte = sortie(() -> AccesAd.main(new String[0]));
		assertTrue(texte, texte.contains(" User : admin\n Password : CHANGE_ME\n"
				+ " Role : [org_administrateurs, org_gestionnaires]"));
		assertFalse(ActiveDirectory.con.isConnected());
	}

	@Test
	public void loginADEssaieChaqueDomaineEtRefuseUnMotDePasseVide() throws Exception {
		assertTrue(accesAd.loginAD("admin", "CHANGE_ME"));
		assertEquals("cn=admin,ou=domaine1,dc=sns,dc=local", ActiveDirectory.con.getAuthenticationDN());
		assertFalse(accesAd.loginAD("admin", "mauvais"));
		assertFalse(accesAd.loginAD("admin", ""));
		// mmartin n'est connu que du second domaine
		assertTrue(accesAd.loginAD("mmartin", "Martin-2026"));
	}

	@Test
	public void getProfilDonneLesRolesOuEchoueSurDeMauvaisIdentifiants() throws Exception {
		BeanProfil profil = accesAd.getProfil("jdupont", "Dupont-2026");
		assertEquals("jdupont", profil.getUser());
		assertEquals(Arrays.asList("org_gestionnaires"), profil.getRole());
		try {
			accesAd.getProfil("jdupont", "mauvais");
			fail("DomaineException attendue");
		} catch (DomaineException e) {
			assertTrue(e.getMessage().contains("mot de passe invalide"));
		}
	}

	@Test
	public void listePersonneADMetNCPourLesChampsAbsents() throws Exception {
		Vector<Personne> liste = accesAd.listePersonneAD("mmartin", "Martin-2026");
		assertEquals(1, liste.size());
		Personne personne = liste.get(0);
		assertEquals("Marie Martin", personne.getDisplayName());
		assertEquals("NC", personne.getNumTel());
		assertEquals("NC", personne.getEMail());
		assertEquals("NC", personne.getSite());
	}

	@Test
	public void selectPersonneADTrouveUnePersonneAvecSesRolesOuNull() throws Exception {
		accesAd.loginAD("admin", "CHANGE_ME");
		Personne personne = accesAd.selectPersonneAD("jdupont", null);
		assertEquals("Dupont", personne.getNom());
		assertEquals("Paris", personne.getSite());
		assertEquals(Arrays.asList("org_gestionnaires"), personne.getRole());
		assertNull(accesAd.selectPersonneAD("inconnu", null));
	}

	@Test
	public void finConnexionDeconnecteEtUnNouveauLoginReconnecte() throws Exception {
		accesAd.loginAD("admin", "CHANGE_ME");
		ActiveDirectory.finConnexion();
		assertFalse(ActiveDirectory.con.isConnected());
		assertTrue(accesAd.loginAD("admin", "CHANGE_ME"));
		assertTrue(ActiveDirectory.con.isConnected());
	}

	@Test
	public void getGraceLoginInfoAfficheLesDeuxAttributs() throws Exception {
		accesAd.loginAD("admin", "CHANGE_ME");
		String texte = sortie(() -> ActiveDirectory.getGraceLoginInfo(ActiveDirectory.con,
				"cn=jdupont,ou=domaine1,dc=sns,dc=local"));
		assertTrue(texte, texte.contains("  loginGraceRemaining: 2\n"));
		assertTrue(texte, texte.contains("  loginGraceLimit: 6\n"));
	}

	@Test
	public void constantesLitLeBundleSansTracerLesMotsDePasse() throws Exception {
		String texte = sortie(() -> assertEquals("CHANGE_ME", Constantes.getString("AD_PASSWORD")));
		assertTrue(texte, texte.contains("********"));
		assertFalse(texte, texte.contains("CHANGE_ME"));
	}

	@Test
	public void logTraceAuNiveauDeLog4jProperties() throws Exception {
		String texte = sortie(() -> {
			Log.Info("trace info");
			Log.Debug("trace debug");
		});
		assertTrue(texte, texte.contains("INFO  trace info"));
		assertFalse(texte, texte.contains("trace debug"));
	}
}
