/*
 * A plain holder that a field result fills from the run that made it, through setters, and reads
 * back through getters. It computes nothing and checks no value, so each getter returns what its
 * setter last stored, or the field's starting value.
 */
package jet.datastream;

import java.util.HashSet;
import java.util.Locale;
import java.util.TimeZone;

import jet.dataengine.api.dbbuffer.JRecord;
import jet.util.JFieldValueNLSManager;
import jet.util.NLSBundleInfo;

/**
 * What a field result needs from the run that made it when it is not yet part of a result:
 * its record, NLS, encodings, locale, time zone and resolution.
 */
public class DSFieldOutParam {
	private JRecord record;
	private NLSBundleInfo nlsBundleInfo;
	private JFieldValueNLSManager nlsManager;
	/**
	 * Both encodings start at -1, which getFromEncoding and getToEncoding return until their
	 * setters run.
	 */
	private int fromEncoding = -1;
	private int toEncoding = -1;
	private Locale locale;
	private TimeZone timeZone;
	private boolean highPrecision;
	private boolean runtime;
	/**
	 * The set passed in is stored by reference, so later changes the caller makes to that set also
	 * show here.
	 */
	private HashSet<String> denyList;
	/**
	 * Starts at 0 until setResolution is called.
	 */
	private int resolution;

	public JRecord getRecord() {
		return record;
	}

	public void setRecord(JRecord record) {
		this.record = record;
	}

	public NLSBundleInfo getNlsBundleInfo() {
		return nlsBundleInfo;
	}

	public void setNlsBundleInfo(NLSBundleInfo info) {
		nlsBundleInfo = info;
	}

	public JFieldValueNLSManager getNlsManager() {
		return nlsManager;
	}

	public void setNlsManager(JFieldValueNLSManager manager) {
		nlsManager = manager;
	}

	public int getFromEncoding() {
		return fromEncoding;
	}

	public void setFromEncoding(int encoding) {
		fromEncoding = encoding;
	}

	public int getToEncoding() {
		return toEncoding;
	}

	public void setToEncoding(int encoding) {
		toEncoding = encoding;
	}

	public Locale getLocale() {
		return locale;
	}

	public void setLocale(Locale locale) {
		this.locale = locale;
	}

	public TimeZone getTimeZone() {
		return timeZone;
	}

	public void setTimeZone(TimeZone timeZone) {
		this.timeZone = timeZone;
	}

	public void setHighPrecision(boolean b) {
		highPrecision = b;
	}

	public void setRuntime(boolean b) {
		runtime = b;
	}

	public void setDenyList(HashSet<String> denyList) {
		this.denyList = denyList;
	}

	public int getResolution() {
		return resolution;
	}

	public void setResolution(int resolution) {
		this.resolution = resolution;
	}
}
