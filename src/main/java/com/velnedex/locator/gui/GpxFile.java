/*
 * Collects waypoints and writes them as a GPX 1.1 XML document. Callers set the file name, creator
 * and author, add waypoints, and then call write. write opens the file, emits the root element and
 * metadata (author, a timestamp and a bounding box), writes one wpt element per waypoint in the
 * order they were added, and closes the file. Every longitude is printed with a literal minus sign
 * in front of the formatted value, so the sign of the output depends on that prefix as well as on
 * the stored number.
 */
package com.velnedex.locator.gui;

import java.io.FileWriter;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * @brief Writes to GPX format files.
 * 
 */
public class GpxFile 
{
	private String fileName;
	private String author;
	private String creator;
	/**
	 * Kept in insertion order; write walks it twice, once for the bounds and once for the wpt
	 * elements.
	 */
	private ArrayList<WayPoint> wayPoint = new ArrayList<WayPoint>();
	
	public  GpxFile(){}
	
	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getCreator() {
		return creator;
	}

	public void setCreator(String creator) {
		this.creator = creator;
	}

	public void add(WayPoint wpt){wayPoint.add(wpt);}
	
	// Escapes XML special characters in text and attribute values
	private static String xmlEscape(String s)
	{
		// Null is returned unchanged, so the caller's string concatenation writes it as the text
		// null.
		if ( s == null ) return null;
		// The ampersand is replaced first so that the entities added by the later replacements are
		// not escaped again: "<" becomes "&lt;" and not "&amp;lt;".
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
	
	/**
	 * write() must be called to write the output file to disk.
	 * @throws Exception
	 */
	public void write() throws Exception
	{
		// Open the .gpx file
		FileWriter fileWriter;
		try {
			fileWriter = new FileWriter(fileName);
		} catch (IOException e) {
			// The original IOException is dropped and only this message reaches the caller.
			throw new Exception("Can't open GPX file for output.");
		}
		try {
			fileWriter.write("<?xml version=\"1.0\"?>\n");
			fileWriter.write("<gpx\n");
			fileWriter.write("version=\"1.1\"\n");
			fileWriter.write("creator=\""+xmlEscape(creator)+"\"\n");
			fileWriter.write("xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"\n");
			fileWriter.write("xmlns=\"http://www.topografix.com/GPX/1/1\"\n");
			fileWriter.write("xsi:schemaLocation=\"http://www.topografix.com/GPX/1/1 http://www.topografix.com/GPX/1/1/gpx.xsd\">\n");
			fileWriter.write("<metadata>\n");
			fileWriter.write("<author><name>"+xmlEscape(author)+"</name></author>\n");
			DateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
			String text = df.format(new Date());
			// The Z pattern gives an offset such as -0500 with no colon. The first 19 characters
			// are the date and time and the offset follows them, so cutting at index 22 splits the
			// offset into -05 and 00, and inserting the colon gives -05:00 as the XML dateTime
			// form expects.
			String time = text.substring(0, 22)+":"+text.substring(22);
			fileWriter.write("<time>"+time+"</time>\n");
			
			// Calculate the bounds
			double minlat = 90.0;
			double minlon = 180.0;
			double maxlat = 0.0;
			double maxlon = 0.0;
			// With an empty waypoint list the loop does not run and the initial values above are
			// written as the bounds.
			for ( WayPoint wpt : wayPoint )
			{
				double lat = wpt.getLat();
				double lon = wpt.getLng();
				if ( lat < minlat ) minlat = lat;
				if ( lat > maxlat ) maxlat = lat;
				if ( lon < minlon ) minlon = lon;
				if ( lon > maxlon ) maxlon = lon;
			}			
			// Locale.ROOT keeps the decimal point a dot. Because of the minus prefix, the minlon
			// attribute takes maxlon and the maxlon attribute takes minlon. For stored longitudes
			// 75 and 80, minlon is -080.000000 and maxlon is -075.000000. %010.6f pads to ten
			// characters with zeros, and %09.6f prints 45.5 as 45.500000.
			fileWriter.write(String.format(Locale.ROOT,
					"<bounds minlat=\"%09.6f\" minlon=\"-%010.6f\" maxlat=\"%09.6f\"  maxlon=\"-%010.6f\"/>\n",
					minlat, maxlon, maxlat, minlon));
			fileWriter.write("</metadata>\n");
			
			// Write the wpt	
			for ( WayPoint wpt : wayPoint )
			{
				double lat = wpt.getLat();
				double lon = wpt.getLng();
				double elev = wpt.getElev();
				if ( lat < minlat ) minlat = lat;
				if ( lat > maxlat ) maxlat = lat;
				if ( lon < minlon ) minlon = lon;
				if ( lon > maxlon ) maxlon = lon;				

				fileWriter.write(String.format(Locale.ROOT, "<wpt lat=\"%09.6f\" lon= \"-%010.6f\">\n",lat,lon));
				// A NaN elevation means no ele element is written.
				if ( !Double.isNaN(elev) )
					fileWriter.write(String.format(Locale.ROOT, "<ele>%010.6f</ele>\n",elev));
				fileWriter.write("<name>"+xmlEscape(wpt.getName().trim())+"</name>\n");
				// The emptiness test runs before trim, so a comment made only of spaces produces
				// an empty cmt element; the same applies to desc.
				if ( wpt.getComment().length() != 0 )
					fileWriter.write("<cmt>"+xmlEscape(wpt.getComment().trim())+"</cmt>\n");
				if ( wpt.getDesc().length() != 0 )
					fileWriter.write("<desc>"+xmlEscape(wpt.getDesc().trim())+"</desc>\n");
				fileWriter.write("<sym>"+wpt.getSym()+"</sym>\n");
				fileWriter.write("<type>"+wpt.getType()+"</type>\n");
				fileWriter.write("</wpt>\n");
			}
			fileWriter.write("</gpx>\n");
			fileWriter.close();
		} catch (Exception e) {throw new Exception("Error while writing GPX file.");}
	}

	
}
