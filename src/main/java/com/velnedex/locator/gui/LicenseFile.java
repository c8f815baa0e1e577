/*
 * Stores a License as its encrypted text in a single file. store overwrites the file with
 * License.toString, and load reads the first line back through the License(String) constructor.
 * Each failure is rethrown with a message naming the file.
 */
package com.velnedex.locator.gui;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;

public class LicenseFile
{

	private File file;

	public LicenseFile(File file) {this.file =file;}

	public License load() throws Exception 
	{
		try 
		{
			BufferedReader fileReader = new BufferedReader(new FileReader(file));
			// Only the first line is used; an empty file yields null text and ends in the load
			// error.
			return (new License(fileReader.readLine()));
		}
		catch(Exception e) {throw new Exception("Can't load the license from "+file);}
	}

	public void store(License license) throws Exception
	{
		try 
		{
			FileWriter fileWriter = new FileWriter(file);
			fileWriter.write(license.toString());
			fileWriter.close();
		}
		catch(Exception e) {throw new Exception("Can't store the license to "+file);}		
	}
}
