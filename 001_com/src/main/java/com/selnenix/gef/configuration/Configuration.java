package com.selnenix.gef.configuration;

import com.selnenix.gef.core.exception.CException;
import com.selnenix.gef.core.exception.ConfException;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.Serializable;
import java.util.Observable;
import java.util.Properties;

/**
 * Single shared holder of framework.conf properties. Observers are told whenever a changed file is
 * reloaded.
 */
public class Configuration extends Observable implements Serializable {
	private static final long serialVersionUID = 3735624L;
	private static Configuration conf_instance;
	private Properties props = null;
	private String conf_file_nm = null;
	private long last_modified = 0;

	private Configuration() throws CException {
		conf_file_nm = getConfigFileInfo();
		refresh();
	}

	/**
	 * Reloads the configuration file when it has changed and notifies observers.
	 * @throws CException
	 */
	public synchronized void refresh() throws CException {
		File file = new File(conf_file_nm);
		if (!file.canRead()) {
			throw new ConfException("[" + conf_file_nm + "]파일을 읽을 수가 없습니다.");
		}

		try {
			// Reloads only when the file's modification time differs from the last load or nothing
			// has loaded yet, so repeated calls are cheap.
			if (last_modified != file.lastModified() || props == null) {
				last_modified = file.lastModified();
				// The file is read into new properties that replace the old ones only once loaded,
				// so readers never see them half filled.
				Properties lp_props = new Properties();
				FileInputStream fis = new FileInputStream(file);
				lp_props.load(new BufferedInputStream(fis));
				fis.close();
				props = lp_props;
				// Observable only notifies after setChanged, so these two calls must stay together
				// and in this order.
				setChanged();
				notifyObservers();
			}
		} catch (Exception exception) {
			throw new ConfException("[" + conf_file_nm + "]파일 로드에 실패했습니다.", exception);
		}
	}

	/**
	 * @return String path given by the framework.conf system property, or framework.conf in the user's home directory
	 */
	public static String getConfigFileInfo() {
		File file = new File(System.getProperty("user.home"), "framework.conf");
		// The framework.conf system property overrides the default file in the user's home
		// directory.
		return System.getProperty("framework.conf", file.getAbsolutePath());
	}

	public static synchronized Configuration getInstance() throws CException {
		if (conf_instance == null) {
			conf_instance = new Configuration();
		}

		return conf_instance;
	}

	public String get(String p_key) throws CException {
		return getString(p_key);
	}

	public boolean getBoolean(String p_key) throws CException {
		try {
			// A missing key, or any value other than "true" ignoring case, yields false rather
			// than an exception.
			return (new Boolean(props.getProperty(p_key)).booleanValue());
		} catch (Exception exception) {
			throw new ConfException("Property : [" + p_key + "]의 값이 boolean타입이 아닙니다.\n" + "framework.conf파일을 확인해 보세요. ", exception);
		}
	}

	public int getInt(String p_key) throws CException {
		try {
			// A missing key reaches parseInt as null and is reported as ConfException.
			return (Integer.parseInt(props.getProperty(p_key)));
		} catch (Exception exception) {
			throw new ConfException("Property : [" + p_key + "]의 값이 int타입이 아닙니다.\n" + "framework.conf파일을 확인해 보세요. ", exception);
		}
	}

	public long getLong(String p_key) throws CException {
		try {
			return (Long.parseLong(props.getProperty(p_key)));
		} catch (Exception exception) {
			throw new ConfException("Property : [" + p_key + "]의 값이 long타입이 아닙니다.\n" + "framework.conf파일을 확인해 보세요. ", exception);
		}
	}

	public Properties getProperties() {
		// Returns the live object. A later reload replaces it, so a held reference will not see
		// new values.
		return props;
	}

	/**
	 * Returns the property value re-decoded from ISO-8859-1 bytes as KSC5601.
	 * @param p_key
	 * @return String
	 * @throws CException
	 */
	public String getString(String p_key) throws CException {
		try {
			String value = props.getProperty(p_key);
			if (value == null) {
				throw new Exception("Property값 [" + p_key + "]가 null입니다.");
			} else {
				// Properties.load reads the stream as ISO-8859-1, so re-encoding with 8859_1
				// restores the file's raw bytes before they are decoded as KSC5601 Korean text.
				return new String(value.getBytes("8859_1"), "KSC5601");
			}
		} catch (Exception exception) {
			throw new ConfException("framework.conf 파일에 Property : [" + p_key + "]가 없습니다 ", exception);
		}
	}

}
