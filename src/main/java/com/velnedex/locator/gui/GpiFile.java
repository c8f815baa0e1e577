package com.velnedex.locator.gui;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * @brief Writes to Garmin's GPI files.
 */
public class GpiFile 
{
	private String fileName;
	private ArrayList<WayPoint> wayPoint = new ArrayList<WayPoint>();
	
	public  GpiFile(){}
	
	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public void add(WayPoint wpt){wayPoint.add(wpt);}
	
	/**
	 * write() must be called to write the output file to disk.
	 * @throws Exception
	 */
	public void write() throws Exception
	{
		// Garmin wants the file name as a separate field
		File tmpFile = new File(fileName);
		String fname="";
		int whereDot = tmpFile.getName().lastIndexOf('.');
		if (0 < whereDot && whereDot <= tmpFile.getName().length()-2 )
			fname = tmpFile.getName().substring(0, whereDot);
		
		int nWpt = 0;
		int nHdr = 20 + fname.length();
		
		// Calculate the bounds of the waypoints
		double minlat = 90.0;
		double minlng = 0.0;
		double maxlat = 0.0;
		double maxlng = -180.0;
		for ( WayPoint wpt : wayPoint )
		{
			double lat = wpt.getLat();
			double lng = -wpt.getLng();
			if ( lat < minlat ) minlat = lat;
			if ( lat > maxlat ) maxlat = lat;
			if ( lng < minlng ) minlng = lng;
			if ( lng > maxlng ) maxlng = lng;
			nWpt += 47 + wpt.getName().length() + wpt.getComment().length();
		}
		

		// Open the .gpi file
		FileOutputStream fos;
		try {
			fos = new FileOutputStream(fileName);
		} catch (Exception e) {throw new Exception("Can't open GPI file for output.");}
		DataOutputStream dos = new DataOutputStream(fos);
		ByteBuffer bb= ByteBuffer.allocate(2048);
		bb.order(ByteOrder.LITTLE_ENDIAN);
		
		// Write flavor
		bb.putInt(0);				// magic = 0
		bb.putInt(22);				// flavor length + 4 = 22
		bb.put("GRMREC00".getBytes());

		// Create the Garmin time value
		long now = Calendar.getInstance().getTimeInMillis();
		Calendar epochCalendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		epochCalendar.clear();
		epochCalendar.set(1990, Calendar.JANUARY, 1);
		long epoch = epochCalendar.getTimeInMillis();
		
		bb.putInt((int)((now-epoch)/1000));	// time = seconds since 1 Jan 1990
		bb.putShort((short)0);		// version_flag = 0
		bb.putShort((short)6);		// copy_len
		bb.put("my.gpi".getBytes()); // copy_data
		
		// Write Garmin Position Info Header
		bb.putInt(1);				// version = 1
		bb.putInt(12);				// header length
		bb.put("POI".getBytes());	// "POI" tag
		bb.put((byte)0);            // additional 0x00 byte
		bb.put((byte)0);            // additional 0x00 byte
		bb.put((byte)0);            // additional 0x00 byte
		bb.put("00".getBytes());    // always "00"
		bb.putInt(1252);			// codepage
		bb.putInt(9);				// section = 9
		bb.putInt(nWpt + 23 + nHdr);// length = # of WPT sections + 23 + header
		bb.putInt(4 + fname.length());	// text_len
		bb.put("EN".getBytes());		// text - lang type: EN, DE, etc
		bb.putShort((short)fname.length());	// text_data_len
		bb.put(fname.getBytes("windows-1252"));		// text_data
		
		// Write the bounds section
		bb.putInt(524296);			// bounds_section
		bb.putInt(nWpt + 23);		// bounds 
		bb.putInt(23);				// bounds_length
		bb.putInt(garminFormat(maxlat));	// bounds.north
		bb.putInt(garminFormat(maxlng));	// bounds.east;
		bb.putInt(garminFormat(minlat));	// bounds.sout;
		bb.putInt(garminFormat(minlng));	// bounds.west;
		bb.putInt(0);				// bounds.flag
		bb.putShort((short)1);		// points_total;
		bb.put((byte)0);			//	bounds.points_flag;
		
		dos.write(bb.array(),0,bb.position());
	
		// Write the wpt	
		for ( WayPoint wpt : wayPoint )
		{
			bb.rewind();
			bb.putInt(524290);			// wpt_section
			int commentRecLen = 19 + wpt.getComment().length();
			int recLen = commentRecLen + 16 + wpt.getName().length();
			bb.putInt(recLen);		// record_length
			bb.putInt(commentRecLen);		// data length up to the name
			bb.putInt(garminFormat(wpt.getLat()));	// lat
			bb.putInt(garminFormat(-wpt.getLng()));	// lon
			bb.putShort((short)1);		// points_total
			bb.put((byte)0);			// points_flag
			bb.putInt(wpt.getName().length() + 4);	// text_len
			bb.put("EN".getBytes());	// text
			bb.putShort((short)wpt.getName().length());		// text_data_len
			bb.put(wpt.getName().getBytes("windows-1252"));	// text_data
			bb.putInt(10);				// comment_section
			bb.putInt(wpt.getComment().length() + 8);	// comment_length
			bb.putInt(wpt.getComment().length() + 4);	// text_len
			bb.put("EN".getBytes());	// text
			bb.putShort((short)wpt.getComment().length());		// text_data_len
			bb.put(wpt.getComment().getBytes("windows-1252"));	// text_data
			
			dos.write(bb.array(),0,bb.position());
		}

		bb.rewind();
		bb.putInt(65535);			// END_POINTS
		bb.putInt(0);				// END_POINTS end of POI sections
		
		dos.write(bb.array(),0,bb.position());
		
		dos.close();
		
		return;
	}

	
    private int garminFormat(double degrees) {
        // Garmin represents latitude and longitude
        // as angle * 2^31 / 180, using 4 bytes per value.
    	return (int)(1.19304647111111E07 * degrees);
	}
	
}
