package sns.commun.logs;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Properties;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

import sns.commun.constantes.Constantes;

/**
 * 
 * <p>
 * Représente la trace des actions opérées sur le système
 * 
 * 
 * 
 */
public class Log {
	/*
	 * Définition du logger basé sur la classe en cours
	 */
	static Logger logger = Logger.getLogger(Log.class);

	/**
	 * Récupère les éléments de configuration pour log4j
	 */
	public void startLog() {
		// This runs on every log call and reloads and reapplies log4j.properties each time.
		// Failures only go to stderr, and log4j keeps its current configuration.
		try {
			// Charge le fichier de propriétés
			final URL url = this.getClass().getResource(Constantes.log4j);
			final Properties prop = new Properties();
			// try-with-resources closes the stream even when load fails.
			try (InputStream flux = url.openStream()) {
				prop.load(flux);
			}
			PropertyConfigurator.configure(prop);
		} catch (final IOException e) {
			System.err.println("log4j IOException: " + e.getMessage());
		} catch (final IllegalArgumentException e) {
			System.err.println("log4j IllegalArgumentException: " + e.getMessage());
		} catch (final Exception e) {
			System.err.println("log4j Exception: " + e.getMessage());
		}
	}

	/**
	 * Permet de loguer un message type DEBUG
	 * 
	 * @param msg
	 *            le message à logguer
	 * @return le message loggué
	 */
	public static String Debug(final String msg) {
		final Log log = new Log();
		log.startLog();
		logger.debug(msg);
		// Returning the message lets a call be used inline inside an expression.
		return msg;
	}

	/**
	 * Permet de loguer un message type INFO
	 * 
	 * @param msg
	 *            le message à logguer
	 * @return le message loggué
	 */
	public static String Info(final String msg) {
		final Log log = new Log();
		log.startLog();
		logger.info(msg);
		return msg;
	}

	/**
	 * Permet de loguer un message type WARN
	 * 
	 * @param msg
	 *            le message à logguer
	 * @return le message loggué
	 */
	public static String Warn(final String msg) {
		final Log log = new Log();
		log.startLog();
		logger.warn(msg);
		return msg;
	}

	/**
	 * Permet de loguer un message type ERROR
	 * 
	 * @param msg
	 *            le message à logguer
	 * @return le message loggué
	 */
	public static String Error(final String msg) {
		final Log log = new Log();
		log.startLog();
		logger.error(msg);
		return msg;
	}

	/**
	 * Permet de loguer un message type FATAL
	 * 
	 * @param msg
	 *            le message à logguer
	 * @return le message loggué
	 */
	public static String Fatal(final String msg) {
		final Log log = new Log();
		log.startLog();
		logger.fatal(msg);
		return msg;
	}
}
