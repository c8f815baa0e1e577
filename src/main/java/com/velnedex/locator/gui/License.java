/*
 * Holds a machine's hardware identity and its license terms, and converts them to and from
 * encrypted text. The WindowsSystemInfo constructor builds an unauthorized, unlimited license for
 * the current machine. toString rebuilds the Properties table from the fields, serializes it and
 * encrypts it with jasypt; the String constructor decrypts that text, loads it and copies the
 * values back into the fields. equals(WindowsSystemInfo) checks the stored hardware fields against
 * a machine. isAuthorized and isProduction both fail once a limited license is past its expiry
 * date.
 */
package com.velnedex.locator.gui;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Properties;

import org.jasypt.util.text.BasicTextEncryptor;

public class License 
{
	private String systemId;
	private boolean isAuthorized;
	private String applicationVersion;
	private boolean isProduction;
	/**
	 * A date in yyyy-MM-dd form. It is read only when isLimited is true.
	 */
	private String expiryDate;
	private String baseBoardMfg;
	private String baseBoardPrd;
	private String baseBoardVersion;
	private String biosVendor;
	private String biosVersion;
	private String systemMfg;
	private String systemName; 
	private String identifier;
	private String processorName;
	private String vendor;
	private boolean isLimited;
	
	/**
	 * Set by setProperties on each toString and by the String constructor. It stays null after the
	 * other constructors until toString runs.
	 */
	private Properties prop;


	/**
	 * Leaves every string null and every flag false.
	 */
	public License(){}
	
	/**
	 * Make new, blank (unauthorized) license.
	 * 
	 * isAuthorized and applicationVersion are set to false and 0.0,
	 * respectively.
	 * @param sysInfo
	 */
	public License(WindowsSystemInfo sysInfo)
	{
		this.setSystemId(sysInfo.getSystemId());
		this.setApplicationVersion("0.0");
		this.setIsAuthorized(false);
		this.setBaseBoardMfg(sysInfo.getBaseBoardMfg());
		this.setBaseBoardPrd(sysInfo.getBaseBoardPrd());
		this.setBiosVendor(sysInfo.getBiosVendor());
		this.setBiosVersion(sysInfo.getBiosVersion());
		this.setBaseBoardVersion(sysInfo.getBaseBoardVersion());
		this.setExpiryDate("2009-01-01");
		this.setSystemMfg(sysInfo.getSystemMfg());
		this.setSystemName(sysInfo.getSystemName());
		this.setIdentifier(sysInfo.getIdentifier());
		this.setProcessorName(sysInfo.getProcessorName());
		this.setVendor(sysInfo.getVendor());
		this.setIsProduction(false);
		this.setIsLimited(false);
	}
	
	/**
	 * Compare against system properties.
	 * 
	 * @param sysInfo
	 * @return true if matched
	 */
	public boolean equals(WindowsSystemInfo sysInfo)
	{
		// A stored field that is null matches any machine, while a non-null field must equal the
		// machine's value exactly, including case. This method overloads Object.equals rather than
		// overriding it, so collections never call it.
		if ( baseBoardMfg != null )
			if ( !baseBoardMfg.equals(sysInfo.getBaseBoardMfg()) ) return false;
		if ( baseBoardPrd != null )
			if ( !baseBoardPrd.equals(sysInfo.getBaseBoardPrd()) ) return false;
		if ( baseBoardVersion != null )
			if ( !baseBoardVersion.equals(sysInfo.getBaseBoardVersion()) ) return false;
		if ( biosVendor != null )
			if ( !biosVendor.equals(sysInfo.getBiosVendor()) ) return false;
		if ( biosVersion != null )
			if ( !biosVersion.equals(sysInfo.getBiosVersion()) ) return false;
		if ( systemMfg != null )
			if ( !systemMfg.equals(sysInfo.getSystemMfg()) ) return false;
		if ( systemName != null )
			if ( !systemName.equals(sysInfo.getSystemName()) ) return false;
		if ( identifier != null )
			if ( !identifier.equals(sysInfo.getIdentifier()) ) return false;
		if ( processorName != null )
			if ( !processorName.equals(sysInfo.getProcessorName()) ) return false;
		// Unlike the fields above, vendor has no null wildcard and is always compared.
		if ( !vendor.equals(sysInfo.getVendor()) ) return false;
		return true;
	}
	
	/**
	 * A missing key leaves the string field null. Boolean.valueOf gives true only for the text
	 * "true" in any case, so a missing or garbled flag reads as false.
	 */
	private void getProperties()
	{
		systemId = prop.getProperty("systemId");
		isAuthorized = Boolean.valueOf(prop.getProperty("isAuthorized")).booleanValue();
		applicationVersion = prop.getProperty("applicationVersion");
		isProduction =Boolean.valueOf(prop.getProperty("isProduction")).booleanValue();
		expiryDate =prop.getProperty("expiryDate");
		baseBoardMfg =prop.getProperty("baseBoardMfg");
		baseBoardPrd =prop.getProperty("baseBoardPrd");
		baseBoardVersion =prop.getProperty("baseBoardVersion");
		biosVendor =prop.getProperty("biosVendor");
		biosVersion =prop.getProperty("biosVersion");
		systemMfg =prop.getProperty("systemMfg");
		systemName =prop.getProperty("systemName"); 
		identifier =prop.getProperty("identifier");
		processorName =prop.getProperty("processorName");
		isLimited = Boolean.valueOf(prop.getProperty("isLimited")).booleanValue();
		vendor =prop.getProperty("vendor");
	}
	
	@Override
	public String toString()
	{
		BasicTextEncryptor cryptor = new BasicTextEncryptor();
		// toString and the String constructor must use the same password, or the decrypt step
		// cannot read the encrypted text back.
		cryptor.setPassword("LICENSE_PASSWORD_PLACEHOLDER");
		// This must run before store so the table reflects the current fields. It replaces any
		// table loaded earlier.
		setProperties();
	    StringWriter strWriter = new StringWriter();
	    try {
			prop.store(strWriter, null);
		} catch (IOException e) {return "";}
		// LicenseFile.load reads back only the first line of the file, so this text has to stay on
		// one line.
		return cryptor.encrypt(strWriter.toString());
	}
	
	public License(String licenseText) throws Exception
	{
		BasicTextEncryptor cryptor = new BasicTextEncryptor();
		cryptor.setPassword("LICENSE_PASSWORD_PLACEHOLDER");
	    // A wrong password or altered text makes decrypt throw, and the exception propagates out
	    // of this constructor.
	    StringReader strReader = new StringReader(cryptor.decrypt(licenseText));
		prop = new Properties();
		prop.load(strReader);
		getProperties();
	}
	
	private void setProperties()
	{
		// A fresh table means a field that has become null is dropped and not carried over from an
		// earlier call.
		prop= new Properties();
		if ( systemId != null )
			prop.setProperty("systemId", systemId);
		// The flags are always written, so they are present even when every string field is null.
		prop.setProperty("isAuthorized", Boolean.toString(isAuthorized));
		if ( applicationVersion != null )
			prop.setProperty("applicationVersion", applicationVersion);
		prop.setProperty("isProduction", Boolean.toString(isProduction));
		if ( expiryDate != null )
			prop.setProperty("expiryDate", expiryDate);
		if ( baseBoardMfg != null )
			prop.setProperty("baseBoardMfg", baseBoardMfg);
		if ( baseBoardPrd != null )
			prop.setProperty("baseBoardPrd", baseBoardPrd);
		if ( baseBoardVersion != null )
			prop.setProperty("baseBoardVersion", baseBoardVersion);
		if ( biosVendor != null )
			prop.setProperty("biosVendor", biosVendor);
		if ( biosVersion != null )
			prop.setProperty("biosVersion", biosVersion);
		if ( systemMfg != null )
			prop.setProperty("systemMfg", systemMfg);
		if ( systemName != null )
			prop.setProperty("systemName", systemName); 
		if ( identifier != null )
			prop.setProperty("identifier", identifier);
		if ( processorName != null )
			prop.setProperty("processorName", processorName);
		prop.setProperty("isLimited", Boolean.toString(isLimited));
		if ( vendor != null )
			prop.setProperty("vendor", vendor);
	}
	
	/**
	 * The expiry check only matters for limited licenses, because isExpired returns false
	 * otherwise.
	 */
	public boolean isAuthorized() {return isAuthorized && !isExpired();}

	public boolean isSupported(ApplicationVersion av) throws Exception 
	{
		return true;
	}
	
	public boolean isExpired()
	{
		if ( isLimited() )
		{
			try {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				GregorianCalendar expiryDate = new GregorianCalendar();
				expiryDate.setTime(sdf.parse(this.expiryDate));
				// The parsed date is local midnight at the start of the expiry day, so the license
				// counts as expired from the first moment of that day.
				if ( expiryDate.compareTo(new GregorianCalendar()) > 0 )
					return false; // not expired
				else
					return true; // expired
			} catch (Exception e) {return true;} // an unreadable expiry date counts as expired
		}
		else return false;
	}
	
	/**
	 * Get the expiration date in number of days remaining.
	 * 
	 * @return the number of days left
	 * @throws Exception
	 */
	public int getExpiryDays() throws Exception
	{
		try 
		{
			// Integer.MAX_VALUE stands for no time limit.
			if ( !isLimited() ) return Integer.MAX_VALUE;
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			GregorianCalendar expiryDate = new GregorianCalendar();
			expiryDate.setTime(sdf.parse(this.expiryDate));
		    double ms = expiryDate.getTimeInMillis() - new Date().getTime();
			// Part days round up. With 36 hours left the result is 1.5, which rounds to 2; one
			// hour past expiry gives a small negative value, which rounds to zero, and the next
			// line clamps any negative result to 0.
			int timeDiff = (int)Math.ceil(ms/(double)(60*60*24*1000));
			return (timeDiff <= 0) ? 0 : timeDiff;
		}
		catch (Exception e){throw new Exception("Error calculating expiry date.");}
	}
	
	public String getSystemId() {return systemId;}
	public String getApplicationVersion() {return applicationVersion;}
	public boolean isProduction() {return isProduction && !isExpired();}
	public String getExpiryDate() {return expiryDate;}
	public String getBaseBoardMfg() {return baseBoardMfg;}
	public String getBaseBoardPrd() {return baseBoardPrd;}
	public String getBaseBoardVersion() {return baseBoardVersion;}
	public String getBiosVendor() {return biosVendor;}
	public String getBiosVersion() {return biosVersion;}
	public String getSystemMfg() {return systemMfg;}
	public String getSystemName() {return systemName;}
	public void setSystemId(String systemId) {this.systemId = systemId;}
	public void setIsAuthorized(boolean isAuthorized) {this.isAuthorized = isAuthorized;}
	public void setApplicationVersion(String applicationVersion) {this.applicationVersion = applicationVersion;}
	public void setIsProduction(boolean isProduction) {this.isProduction = isProduction;}
	public void setExpiryDate(String expiryDate) {this.expiryDate = expiryDate;}
	/**
	 * Takes today's local date plus daysLeft days and drops the time of day. Set at noon with 30,
	 * getExpiryDays then sees 29.5 days and returns 30. A value of 0 gives today's date, which
	 * isExpired already treats as expired.
	 */
	public void setExpiryDate(int daysLeft) throws Exception 
	{
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		GregorianCalendar expiry;
		try {
			expiry = new GregorianCalendar();
		} catch (Exception e) {throw new Exception("Can't connect to the atomic clock.");}
		// Adding to DAY_OF_MONTH carries over into the following months and years.
		expiry.add(GregorianCalendar.DAY_OF_MONTH,daysLeft);
		setExpiryDate(sdf.format(expiry.getTime()));
	}
	public void setBaseBoardMfg(String baseBoardMfg) {this.baseBoardMfg = baseBoardMfg;}
	public void setBaseBoardPrd(String baseBoardPrd) {this.baseBoardPrd = baseBoardPrd;}
	public void setBaseBoardVersion(String baseBoardVersion) {this.baseBoardVersion = baseBoardVersion;}
	public void setBiosVendor(String biosVendor) {this.biosVendor = biosVendor;}
	public void setBiosVersion(String biosVersion) {this.biosVersion = biosVersion;}
	public void setSystemMfg(String systemMfg) {this.systemMfg = systemMfg;}
	public void setSystemName(String systemName) {this.systemName = systemName;}
	public String getIdentifier() {return identifier;}
	public void setIdentifier(String identifier) {this.identifier = identifier;}
	public String getProcessorName() {return processorName;}
	public void setProcessorName(String processorName) {this.processorName = processorName;}
	public String getVendor() {return vendor;}
	public void setVendor(String vendor) {this.vendor = vendor;}
	public boolean isLimited() {return isLimited;}
	public void setIsLimited(boolean isLim) {isLimited=isLim;}
}
