/*
 * Tests AccesAd, ActiveDirectory, Constantes and Log against an UnboundID in-memory LDAP server,
 * which is started once for the class from stubs/ad.ldif and stopped after the last test. All
 * tests share that server and the static ActiveDirectory.con connection. Each test that searches
 * therefore binds first with loginAD, and every later bind replaces the earlier one. Console
 * output is captured through sortie, so tests can assert what main, getGraceLoginInfo, Constantes
 * and Log print.
 */
package sns.domaine.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.management.ManagementFactory;
import java.util.Arrays;
import java.util.Vector;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.novell.ldap.LDAPException;
import com.sun.management.UnixOperatingSystemMXBean;
import com.unboundid.ldap.listener.InMemoryDirectoryServerTool;
import com.unboundid.ldap.sdk.ResultCode;

import sns.bean.BeanProfil;
import sns.commun.ad.ADException;
import sns.commun.ad.ActiveDirectory;
import sns.commun.constantes.Constantes;
import sns.commun.logs.Log;
import sns.domaine.DomaineException;

/**
 * Parcourt les traitements d'AccesAd jusqu'à l'annuaire de stubs/ad.ldif, servi
 * sur le port de AD.properties comme par la commande du README.
 */
public class AccesAdTest {

	/**
	 * Lets sortie run code that throws checked exceptions, which Runnable cannot do.
	 */
	private interface Traitement {
		void executer() throws Exception;
	}

	private static InMemoryDirectoryServerTool annuaire;

	private final AccesAd accesAd = new AccesAd();

	@BeforeClass
	public static void demarrerAnnuaire() {
		annuaire = new InMemoryDirectoryServerTool(System.out, System.err);
		// Requiring authentication for search makes the server refuse searches after a failed
		// bind, and the selectPersonneAD test depends on that. If startup does not return SUCCESS,
		// every test of the class fails.
		assertEquals(ResultCode.SUCCESS, annuaire.runTool("-b", Constantes.AD_BASE_DN_USERS, "-p",
				String.valueOf(Constantes.getInt("PORT_DOMAINE1")), "-l", "stubs/ad.ldif",
				"--authenticationRequiredOperationType", "search"));
	}

	@AfterClass
	public static void arreterAnnuaire() throws Exception {
		// Closes the shared connection before the server goes away.
		ActiveDirectory.finConnexion();
		annuaire.getDirectoryServer().shutDown(true);
	}

	/**
	 * Returns everything traitement printed to System.out, decoded as UTF-8.
	 */
	private static String sortie(Traitement traitement) throws Exception {
		PrintStream console = System.out;
		ByteArrayOutputStream tampon = new ByteArrayOutputStream();
		// Autoflush makes each print reach the buffer at once. Using UTF-8 on both ends keeps
		// accented text intact.
		System.setOut(new PrintStream(tampon, true, "UTF-8"));
		try {
			traitement.executer();
		} finally {
			// Restored in finally, so a failing traitement does not leave later tests printing
			// into the buffer.
			System.setOut(console);
		}
		return tampon.toString("UTF-8");
	}

	@Test
	public void mainAfficheLeProfilDeLAdminPuisSeDeconnecte() throws Exception {
		String texte = sortie(() -> AccesAd.main(new String[0]));
		// The expected text uses "\n" line endings. The masked password must appear, and the real
		// one must not.
		assertTrue(texte, texte.contains(" User : admin\n Password : ********\n"
				+ " Role : [org_administrateurs, org_gestionnaires]"));
		assertFalse(texte, texte.contains("CHANGE_ME"));
		// main is expected to close the shared connection before it returns.
		assertFalse(ActiveDirectory.con.isConnected());
	}

	@Test
	public void loginADEssaieChaqueDomaineEtRefuseUnMotDePasseVide() throws Exception {
		assertTrue(accesAd.loginAD("admin", "CHANGE_ME"));
		// This DN shows that the first domain accepted admin.
		assertEquals("cn=admin,ou=domaine1,dc=sns,dc=local", ActiveDirectory.con.getAuthenticationDN());
		assertFalse(accesAd.loginAD("admin", "mauvais"));
		// In LDAP, a simple bind with an empty password is an unauthenticated bind, which servers
		// may accept. loginAD must still report failure.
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
		// svc s'authentifie par son cn mais son sAMAccountName est autre
		annuaire.getDirectoryServer().add("dn: cn=svc,ou=domaine1,dc=sns,dc=local", "objectClass: user",
				"cn: svc", "sAMAccountName: service", "userPassword: Svc-2026");
		try {
			accesAd.getProfil("svc", "Svc-2026");
			fail("DomaineException attendue");
		} catch (DomaineException e) {
			assertTrue(e.getMessage().contains("Utilisateur inconnu"));
		}
	}

	@Test
	public void listePersonneADMetNCPourLesChampsAbsents() throws Exception {
		Vector<Personne> liste = accesAd.listePersonneAD("mmartin", "Martin-2026");
		assertEquals(1, liste.size());
		Personne personne = liste.get(0);
		assertEquals("Marie Martin", personne.getDisplayName());
		// mmartin's entry lacks these attributes, and each absent field must come back as "NC".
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
		// An unknown account yields null, not an exception.
		assertNull(accesAd.selectPersonneAD("inconnu", null));
		// comme AD, l'annuaire refuse la recherche sans authentification
		accesAd.loginAD("admin", "mauvais");
		try {
			accesAd.selectPersonneAD("jdupont", null);
			fail("ADException attendue");
		} catch (ADException e) {
			assertTrue(e.getMessage().contains("Erreur de selection LDAP"));
		}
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
		// Each attribute is expected on its own line, indented by two spaces.
		assertTrue(texte, texte.contains("  loginGraceRemaining: 2\n"));
		assertTrue(texte, texte.contains("  loginGraceLimit: 6\n"));
		try {
			// A missing entry comes back as the raw LDAPException carrying NO_SUCH_OBJECT.
			ActiveDirectory.getGraceLoginInfo(ActiveDirectory.con, "cn=absent,ou=domaine1,dc=sns,dc=local");
			fail("LDAPException attendue");
		} catch (LDAPException e) {
			assertEquals(LDAPException.NO_SUCH_OBJECT, e.getResultCode());
		}
	}

	@Test
	public void constantesLitLeBundleSansTracerLesMotsDePasse() throws Exception {
		// The value is read while output is captured, so the test can check that the bundle's
		// trace masks it.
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
		// Expects log4j.properties to enable INFO and filter out DEBUG.
		assertTrue(texte, texte.contains("INFO  trace info"));
		assertFalse(texte, texte.contains("trace debug"));
		// This cast only succeeds on JVMs that expose the com.sun Unix bean. On other JVMs it
		// throws ClassCastException.
		UnixOperatingSystemMXBean systeme = (UnixOperatingSystemMXBean) ManagementFactory
				.getOperatingSystemMXBean();
		long fichiersOuverts = systeme.getOpenFileDescriptorCount();
		for (int i = 0; i < 100; i++) {
			Log.Debug("trace debug");
		}
		// A hundred filtered debug calls must not leak file descriptors. The margin of 10
		// tolerates descriptors opened elsewhere in the JVM.
		assertTrue(systeme.getOpenFileDescriptorCount() < fichiersOuverts + 10);
	}
}
