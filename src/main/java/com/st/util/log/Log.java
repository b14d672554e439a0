package com.st.util.log;

import com.welsaren.agent.Launcher;
import com.welsaren.agent.logging.MonitorLogger;
import com.talvalor.Configuration;
import com.talvalor.Parameters;
import com.st.util.StringUtil;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Properties;

import org.apache.log4j.Level;
import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

/**
 * Log administrator instance. It performs all the log writings.
 */
public class Log {

	/**
	 * Pânico total. Não há saída. Grandes erros do sistema.
	 */
	public static final String PANIC = "FATAL";

	/**
	 * Erros não fatais.
	 */
	public static final String ERROR = "ERROR";

	/**
	 * Alertam sobre erros futuros, ou algo incomum. Não é pra se preocupar algo errado com o
	 * sistema!
	 */
	public static final String WARNING = "WARN";

	/**
	 * Exemplos podem ser: O Servidor do Axis iniciou! ou o servidor do axis parou!
	 */
	public static final String NOTICE = "INFO";

	/**
	 * Desvio de tráfego, progresso e início de fases.
	 */
	public static final String PHASE = "INFO";

	/**
	 * Tráfego de acesso ao servidor/a locais do sistema.
	 */
	public static final String TRACE = "DEBUG";

	/**
	 * Usado para depurar qualquer tipo de problema
	 */
	public static final String DEBUG = "DEBUG";

	/**
	 * Tempo mínimo para ser logado
	 */
	private static long minTime;

	/* Variável estática para armazenar o 'logador'. */
	private static Logger logger = null;

	private static LogWithDelay delayedLogger = null;

	private static MonitorLogger monitorLogger = null;

	static {
		Properties properties = new Properties();

		try {

			// Both appender choices roll the file daily; ZIP_LOGS only selects which appender
			// class does the rolling.
			if (Configuration.ZIP_LOGS == false)
				properties.setProperty("log4j.appender.DebugLogger",
						"org.apache.log4j.DailyRollingFileAppender");
			else
				properties.setProperty("log4j.appender.DebugLogger",
						"com.st.util.log.ApiaZippingDailyRollingFileAppender");
			properties.setProperty("log4j.appender.DebugLogger.File", Configuration.DEBUG_LOG_FILE);
			properties.setProperty("log4j.appender.DebugLogger.Append", "true");
			// The date pattern makes the file roll once a day, and each rolled file gets a dot and
			// the day appended to its name.
			properties.setProperty("log4j.appender.DebugLogger.DatePattern", "'.'yyyy-MM-dd");
			properties.setProperty("log4j.appender.DebugLogger.layout",
					"org.apache.log4j.PatternLayout");
			properties
					.setProperty(
							"log4j.appender.DebugLogger.layout.ConversionPattern",
							"[%-5p] [%d{dd-MM-yyyy HH:mm:ss}] [%c{2}] - %m%n");
			// The threshold here is always DEBUG; resetLevel replaces it with the configured
			// level.
			properties.setProperty("log4j.logger.DebugLogger", "DEBUG, DebugLogger");

		} catch (Exception e) {
			System.out.println("Error loading log configuration. Sending error to system output.");
			System.out.println("Error: " + StringUtil.toString(e));
		}

		// Runs even if building the properties failed, so any entries set before the failure still
		// apply.
		PropertyConfigurator.configure(properties);

		logger = Logger.getLogger(Configuration.NAME_LOGGER);
		// With additivity off, events reach only this logger's own appenders, not the root's, so
		// nothing is written twice.
		logger.setAdditivity(false);

		// When the monitor is disabled, monitorLogger stays null, so every use of it must check
		// DISABLE_WELSAREN first.
		if (!Configuration.DISABLE_WELSAREN) {
			Launcher.init();
			monitorLogger = (MonitorLogger) Logger
					.getLogger("com.welsaren.agent.logging.MonitorLogger");
		}

		// Every static log method goes through delayedLogger, so it must exist before the first
		// log call.
		delayedLogger = new LogWithDelay(logger, monitorLogger);
		// A null context class loader stops this long-lived thread from keeping the initializing
		// thread's loader reachable.
		delayedLogger.setContextClassLoader(null);
		delayedLogger.setName("Apia - Log With Delay Thread");
		delayedLogger.start();

		// -1 lets perf log every non-negative elapsed time until setMinTime raises the limit.
		minTime = -1;

	}

	public static void destroy() {
		Launcher.destroy();

		// This only sets a flag; the thread drains what is queued, and later log calls are written
		// by the caller's own thread.
		delayedLogger.stopExecution();

		LogManager.shutdown();
	}

	/**
	 * Method that resets the log level
	 */
	public static void resetLevel() {
		Properties properties = new Properties();

		try {
			if (Configuration.ZIP_LOGS == false)
				properties.setProperty("log4j.appender.DebugLogger",
						"org.apache.log4j.DailyRollingFileAppender");
			else
				properties.setProperty("log4j.appender.DebugLogger",
						"com.st.util.log.ApiaZippingDailyRollingFileAppender");
			properties.setProperty("log4j.appender.DebugLogger.File", Configuration.DEBUG_LOG_FILE);
			properties.setProperty("log4j.appender.DebugLogger.Append", "true");
			properties.setProperty("log4j.appender.DebugLogger.DatePattern", "'.'yyyy-MM-dd");
			properties.setProperty("log4j.appender.DebugLogger.layout",
					"org.apache.log4j.PatternLayout");
			properties
					.setProperty(
							"log4j.appender.DebugLogger.layout.ConversionPattern",
							"[%-5p] [%d{dd-MM-yyyy HH:mm:ss}] [%c{2}] - %m%n");
			// A value not listed here adds no DebugLogger entry. Accepted names are the Log method
			// names (NOTICE, PHASE, PANIC…), not the log4j names.
			if (Parameters.DEBUG_LOG_LEVEL.equalsIgnoreCase("DEBUG"))
				properties.setProperty("log4j.logger.DebugLogger", "DEBUG, DebugLogger");
			else if (Parameters.DEBUG_LOG_LEVEL.equalsIgnoreCase("ERROR"))
				properties.setProperty("log4j.logger.DebugLogger", "ERROR, DebugLogger");
			else if (Parameters.DEBUG_LOG_LEVEL.equalsIgnoreCase("NOTICE"))
				properties.setProperty("log4j.logger.DebugLogger", "INFO, DebugLogger");
			else if (Parameters.DEBUG_LOG_LEVEL.equalsIgnoreCase("PANIC"))
				properties.setProperty("log4j.logger.DebugLogger", "FATAL, DebugLogger");
			else if (Parameters.DEBUG_LOG_LEVEL.equalsIgnoreCase("PHASE"))
				properties.setProperty("log4j.logger.DebugLogger", "INFO, DebugLogger");
			else if (Parameters.DEBUG_LOG_LEVEL.equalsIgnoreCase("TRACE"))
				properties.setProperty("log4j.logger.DebugLogger", "DEBUG, DebugLogger");
			else if (Parameters.DEBUG_LOG_LEVEL.equalsIgnoreCase("WARNING"))
				properties.setProperty("log4j.logger.DebugLogger", "WARN, DebugLogger");

		} catch (Exception e) {
			error("Error: " + StringUtil.toString(e));
		}

		PropertyConfigurator.configure(properties);
		logger = Logger.getLogger(Configuration.NAME_LOGGER);
		logger.setAdditivity(false);

		// Also sets the level on the named logger; TRACE becomes Level.TRACE here, while the
		// properties above map it to DEBUG.
		changeLevel(Parameters.DEBUG_LOG_LEVEL);

		// The delay thread holds its own reference, so it has to be pointed at the reconfigured
		// logger.
		delayedLogger.changeLogger(logger);

	}

	/**
	 * Method to changue level
	 * 
	 * @param inputLevel
	 */
	public static void changeLevel(String inputLevel) {

		// A null or empty level leaves the current level unchanged, and so does an unrecognized
		// name.
		if (StringUtil.isEmpty(inputLevel)) {
			return;
		}

		if (inputLevel.equalsIgnoreCase("DEBUG"))
			logger.setLevel(Level.DEBUG);
		else if (inputLevel.equalsIgnoreCase("ERROR"))
			logger.setLevel(Level.ERROR);
		else if (inputLevel.equalsIgnoreCase("NOTICE"))
			logger.setLevel(Level.INFO);
		else if (inputLevel.equalsIgnoreCase("PANIC"))
			logger.setLevel(Level.FATAL);
		else if (inputLevel.equalsIgnoreCase("PHASE"))
			logger.setLevel(Level.INFO);
		else if (inputLevel.equalsIgnoreCase("TRACE"))
			logger.setLevel(Level.TRACE);
		else if (inputLevel.equalsIgnoreCase("WARNING"))
			logger.setLevel(Level.WARN);
	}

	/**
	 * Erro gravíssimo. Pânico total. Possivelmente leva o sistema à derrocada.
	 * 
	 * @param msg
	 *            Mensagem a ser logada.
	 */
	public static void panic(String msg) {
		delayedLogger.log(LogMessage.TYPE_PANIC, msg);
	}

	/**
	 * Erro não gravíssimo. Mas que pode afetar a aplicação.
	 * 
	 * @param msg
	 *            Mensagem a ser logada.
	 */
	public static void error(String msg) {
		delayedLogger.log(LogMessage.TYPE_ERROR, msg);
	}

	/**
	 * Avisa ao administrador de sistema que algo ruim poderá acontecer no futuro.
	 * 
	 * @param msg
	 *            Mensagem a ser logada.
	 */
	public static void warning(String msg) {
		delayedLogger.log(LogMessage.TYPE_WARNING, msg);
	}

	/**
	 * Avisa ao administrador de sistema que algo aconteceu.
	 * 
	 * @param msg
	 *            Mensagem a ser logada.
	 */
	public static void notice(String msg) {
		delayedLogger.log(LogMessage.TYPE_NOTICE, msg);
	}

	/**
	 * Avisa ao administrador de sistema que algo aconteceu.
	 * 
	 * @param msg
	 *            Mensagem a ser logada.
	 * @param monitored
	 *            Se verdadeiro, o evento também é enviado ao monitor.
	 */
	public static void notice(String msg, boolean monitored) {
		delayedLogger.log(LogMessage.TYPE_NOTICE, msg);
		// The file entry is queued and may be dropped while throttled, but the monitor event is
		// sent right away on the caller's thread.
		if (monitored && !Configuration.DISABLE_WELSAREN) {
			// topic 201001, monitor level 3
			monitorLogger.single(201001, null, 3, msg);
		}
	}

	/**
	 * Sinaliza a ocorrência ou andamento de uma fase na aplicação.
	 * 
	 * @param msg
	 *            Mensagem a ser logada.
	 */
	public static void phase(String msg) {
		delayedLogger.log(LogMessage.TYPE_PHASE, msg);
	}

	/**
	 * Trilha o tráfego de chamadas ao servidor, para ser auxiliar no debug, e especificação de
	 * problemas. Pode ser usado, por exemplo, para informações referentes a parâmetros do
	 * servidor/aplicação.
	 * 
	 * @param msg
	 *            Mensagem a ser logada.
	 */
	public static void trace(String msg) {
		delayedLogger.log(LogMessage.TYPE_TRACE, msg);
	}

	/**
	 * Log de mensagens de auxílio ao debug. Não deve ser utilizado em produção!
	 * 
	 * @param msg
	 *            Mensagem a ser logada.
	 */
	public static void debug(String msg) {
		delayedLogger.log(LogMessage.TYPE_DEBUG, msg);
	}

	/**
	 * Used for performance measures
	 * 
	 * @param elapsedTime
	 * @param msg
	 *            Mensagem a ser logada.
	 */
	public static void perfDebug(long elapsedTime, String msg) {
		// Not filtered by minTime. Example: perfDebug(15, "x") logs "(15)  *** x" at PHASE.
		String finalMsg = "(" + elapsedTime + ")  *** " + msg;
		delayedLogger.log(LogMessage.TYPE_PHASE, finalMsg);
	}

	/**
	 * Used for performance measures
	 * 
	 * @param elapsedTime
	 * @param msg
	 *            Mensagem a ser logada.
	 */
	public static void perf(long elapsedTime, String msg) {
		// Example: with minTime 100, an elapsed time of 99 is dropped, and 250 on thread "main"
		// logs "(250) main : msg".
		if (elapsedTime >= minTime) {
			String finalMsg = "(" + elapsedTime + ") " + Thread.currentThread().getName() + " : "
					+ msg;
			delayedLogger.log(LogMessage.TYPE_PHASE, finalMsg);
		}
	}

	/**
	 * Monta uma string contendo o strack trace de uma exceção.
	 * 
	 * @param message
	 *            Mensagem a ser exibida juntamente com a exceção. Se nulo, não é exibida.
	 * @param e
	 *            Exceção a se imprimir.
	 * @return String resultante.
	 */
	private static String formatThrowable(String message, Throwable e) {
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		if (message != null)
			pw.println(message);
		// e must not be null; a null message is simply left out of the text.
		e.printStackTrace(pw);
		// The flush makes sure everything printed has reached the StringWriter before it is read.
		pw.flush();
		return sw.toString();
	}

	/**
	 * Log de auxílio ao debug. Não deve ser utilizado em produção.
	 * 
	 * @param message
	 *            Mensagem a ser exibida juntamente com a exceção. Se nulo, não exibida.
	 * @param t
	 *            Exceção a se imprimir.
	 */
	public static void debug(String message, Throwable t) {
		String msg = formatThrowable(message, t);
		delayedLogger.log(LogMessage.TYPE_DEBUG, msg);
	}

	/**
	 * Log de auxílio ao debug. Não deve ser utilizado em produção.
	 * 
	 * @param t
	 *            Exceção a se imprimir.
	 */
	public static void debug(Throwable t) {
		debug(null, t);
	}

	/**
	 * Sets the minimum time to be logged
	 * 
	 * @param time
	 */
	public static void setMinTime(long time) {
		minTime = time;
	}

	/**
	 * Gets the minimum time to be logged
	 */
	public static long getMinTime() {
		return minTime;
	}

	/**
	 * 
	 * @param topic
	 * @param operation
	 * @param description
	 * @return
	 */
	public static String startTimer(int topic, String operation, String description) {
		if (!Configuration.DISABLE_WELSAREN) {
			return monitorLogger.startTimer(topic, operation, description);
		} else {
			// With the monitor disabled, callers get an empty id instead of a timer.
			return "";
		}

	}

	/**
	 * 
	 * @param topic
	 * @param operation
	 */
	public static void stopTimer(int topic, String operation) {
		if (!Configuration.DISABLE_WELSAREN) {
			monitorLogger.stopTimer(topic, operation);
		}
	}

	/**
	 * This method is used to return the logger to be used for the subscribe
	 * 
	 * @return
	 */
	public static Logger getDebugLogger() {
		return logger;
	}

	/**
	 * 
	 * @param topic
	 * @param operation
	 * @param level
	 * @param description
	 * @param e
	 */
	public static void logSingleEvent(int topic, String operation, int level, String description,
			Throwable e) {
		if (!Configuration.DISABLE_WELSAREN) {
			monitorLogger.single(topic, operation, level, description, e);
		}
	}

}
