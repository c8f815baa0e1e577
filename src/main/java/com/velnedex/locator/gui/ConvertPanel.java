/*
 * Builds a Swing panel where a location is typed or picked in one of four input tabs (DLS,
 * lat/lng, BCNTS, UWI), the wanted output formats are ticked, and Convert fills read-only output
 * fields and the shared Results line. convert dispatches on the selected tab to one of four tab
 * methods, which parse the input into a location object and get the other forms through LocatorDB
 * or the location objects themselves. The last computed locations stay in fields, and geoLocation
 * in particular is what the Map button and its popup items hand to the GPX, GPI and Google map
 * writers. Switching tabs clears that tab's inputs, every output, the checkbox defaults and the
 * stored locations, so mapping needs a fresh conversion. The public grid getters and setters let
 * other code choose the input tab and move grid text in and out.
 */
package com.velnedex.locator.gui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import net.miginfocom.swing.MigLayout;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/*
 * This panel displays the processing controls and output.  It contains
 * tabs for user input and check boxes to select output formats.
 */

public class ConvertPanel extends JPanel {
	private static final long serialVersionUID = 7381682448068900660L;
	
	// Use log4j to generate log files.
	private static final Logger logger = LogManager.getLogger();

	/**
	 * Holds the four input panels in a fixed order (0 DLS, 1 LAT/LNG, 2 BCNTS, 3 UWI); convert,
	 * clear, the change listener and every grid accessor switch on these indexes, so adding or
	 * reordering tabs means changing all of them.
	 */
	private JTabbedPane inTabs;
	private JPanel dlsPanel;
	private JPanel latlngPanel;
	private JPanel bcntsPanel;
	
	private JPanel uwiPanel;
	
	/**
	 * Output panel: each checkbox selects a format, and the read-only text field beside it
	 * receives that format after a conversion.
	 */
	private JPanel outPanel;
	private JButton convertButton;
	private JButton mapButton;
	private JCheckBox ddCheckBox;
	private JTextField ddOut;
	private JCheckBox dmsCheckBox;
	private JTextField dmsOut;
	private JCheckBox dmCheckBox;
	private JTextField dmOut;
	private JCheckBox dlsCheckBox;
	private JTextField dlsOut;
	private JCheckBox bcntsCheckBox;
	private JTextField bcntsOut;
	/**
	 * UWI tab pieces: LE and ES are free text, while LSD to Mrd are combo boxes filled with
	 * numbers in the constructor.
	 */
	private JTextField uwiLE;
	private JComboBox uwiLSD;
	private JComboBox uwiSec;
	private JComboBox uwiTwp;
	private JComboBox uwiRng;
	private JComboBox uwiMrd;
	private JTextField uwiES;
	private JLabel lblLe;
	private JLabel lblLsd;
	private JLabel lblSec;
	private JLabel lblTwp;
	private JLabel lblRng;
	private JLabel lblMrd;
	private JLabel lblEs;

    /**
     * Full UWI text; when non-empty, uwiTab uses it instead of assembling the UWI from the pieces
     * above.
     */
    private JTextField uwiIn;
	
	
	private JLabel lblUwiFormat;

	
	private JComboBox dlsLSD;
	private JComboBox dlsSec;
	private JComboBox dlsTwp;
	private JComboBox dlsRng;
	private JComboBox dlsMrd;
	private JLabel lblDlsLsd;
	private JLabel lblDlsSec;
	private JLabel lblDlsTwp;
	private JLabel lblDlsRng;
	private JLabel lblDlsMrd;

    /**
     * Full DLS text; when non-empty, dlsTab uses it instead of the combo boxes.
     */
    private JTextField dlsIn;
	private JLabel lblDlsFormat;
	
	/**
	 * Exactly one of these three lat/lng fields may be filled; nadTab rejects zero or more than
	 * one.
	 */
	private JTextField ddIn;
	private JLabel lblDdFormat;
	private JTextField dmsIn;
	private JLabel lblDmsFormat;
	private JTextField dmIn;
	private JLabel lblDmFormat;
	/**
	 * BCNTS pieces, which ntsTab always reads; a non-empty bcntsIn then overrides them.
	 */
	private JComboBox bcntsQtr;
	private JComboBox bcntsUnit;
	private JComboBox bcntsZn;
	private JComboBox bcntsPQ;
	private JComboBox bcntsLQ;
	private JComboBox bcntsSix;
	private JLabel lblQtr;
	private JLabel lblUnit;
	private JLabel lblZn;
	private JLabel lblPq;
	private JLabel lblLq;
	private JLabel lblSix;

    private JTextField bcntsIn;
    private JLabel lblBcntsFormat;

    
    // Locations from the last conversion.
    private GeoLocation geoLocation;
    /**
     * Set by a conversion and nulled by the tab clear methods; getGrid returns these normalized
     * forms for the visible grid tab.
     */
    private DlsLocation dlsLocation;
    private UwiLocation uwiLocation;
    private BcntsLocation bcntsLocation;
    
    /**
     * Right-click menu on the Map button whose selected item chooses what the next plain Map click
     * produces.
     */
    private JPopupMenu popupMenu;
    private JRadioButtonMenuItem googleItem;
    private JRadioButtonMenuItem gpxItem;
    /**
     * Makes the five map items mutually exclusive, so at most one is selected and the Map button's
     * if-chain picks a single action.
     */
    private final ButtonGroup buttonGroup = new ButtonGroup();
    
    private JTextField uwiOut;

    private JCheckBox uwiCheckBox;
    
    /**
     * Holds the Convert, Clear and Map buttons in one flowing cell at the bottom of the panel.
     */
    private JPanel bottomPanel;
    private JButton clearButton;
    
    /**
     * Index of the tab last converted or cleared, set by convert and by each clear method; it can
     * lag the visible tab only until the change listener runs the new tab's clear method.
     */
    private int tabIndex = 0;
    private JRadioButtonMenuItem gpiItem;
    private JRadioButtonMenuItem nRouteItem;
    private JRadioButtonMenuItem mobilePcItem;

  
	/**
	 * Creates and lays out every component, wires the listeners, fills the numeric combo boxes and
	 * finally clears the DLS tab; the order of these steps matters, as noted below.
	 */
	public ConvertPanel() {
		// Keep tool tips displayed as long as the mouse is hovering.
		ToolTipManager.sharedInstance().setDismissDelay(Integer.MAX_VALUE);
		
		this.setVisible(true);
		// One grow column and three rows: input tabs, output panel, and the button bar.
		this.setLayout(new MigLayout("", "[grow]", "[66.00,grow][180.00,grow][]"));

		inTabs = new JTabbedPane(JTabbedPane.TOP);
		// Each tab change resets the newly shown tab, so the inputs, outputs and stored locations
		// never mix two coordinate systems.
		inTabs.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {

				// The first addTab below fires this listener while most components are still null;
				// returning early avoids touching them, and the clear() call at the end of the
				// constructor does the first reset instead.
				if (dlsIn == null) {
					return;
				}
				
				switch (inTabs.getSelectedIndex()) {
				case 0:
					clearDlsTab();
					break;
				case 1:
					clearNadTab();
					break;
				case 2:
					clearBcntsTab();
					break;
				case 3:
					clearUwiTab();
					break;
				}
			}
		});
		inTabs.setFont(new Font("Tahoma", Font.PLAIN, 11));
		// A titled border nested inside a blank titled border, giving the "Input" caption over the
		// default titled-border line.
		inTabs.setBorder(new TitledBorder(new TitledBorder(UIManager.getBorder("TitledBorder.border"), "", TitledBorder.LEADING, TitledBorder.TOP, null, new Color(0, 0, 0)), "Input", TitledBorder.LEADING, TitledBorder.TOP, null, new Color(0, 0, 0)));
		this.add(inTabs, "cell 0 0,grow");
		
		dlsPanel = new JPanel();
		dlsPanel.setLayout(new MigLayout("", "[grow][grow][grow][grow][grow]", "[18][][][]"));
		inTabs.addTab("DLS", null, dlsPanel, "Dominion Land Survey");
		
		dlsLSD = new JComboBox();
		dlsLSD.setFont(new Font("Tahoma", Font.PLAIN, 11));
		dlsPanel.add(dlsLSD, "cell 0 0,growx");
		
		dlsSec = new JComboBox();
		dlsSec.setFont(new Font("Tahoma", Font.PLAIN, 11));
		dlsPanel.add(dlsSec, "cell 1 0,growx");
		
		dlsTwp = new JComboBox();
		dlsTwp.setFont(new Font("Tahoma", Font.PLAIN, 11));
		dlsPanel.add(dlsTwp, "cell 2 0,growx");
		
		dlsRng = new JComboBox();
		dlsRng.setFont(new Font("Tahoma", Font.PLAIN, 11));
		dlsPanel.add(dlsRng, "cell 3 0,growx");
		
		dlsMrd = new JComboBox();
		dlsMrd.setFont(new Font("Tahoma", Font.PLAIN, 11));
		dlsPanel.add(dlsMrd, "cell 4 0,growx");
		
		lblDlsLsd = new JLabel("LSD");
		lblDlsLsd.setToolTipText("Legal Subdivision");
		lblDlsLsd.setFont(new Font("Tahoma", Font.PLAIN, 11));
		dlsPanel.add(lblDlsLsd, "cell 0 1");
		
		lblDlsSec = new JLabel("Sec");
		lblDlsSec.setToolTipText("Section");
		dlsPanel.add(lblDlsSec, "cell 1 1");
		
		lblDlsTwp = new JLabel("Twp");
		lblDlsTwp.setToolTipText("Township");
		dlsPanel.add(lblDlsTwp, "cell 2 1");
		
		lblDlsRng = new JLabel("Rng");
		lblDlsRng.setToolTipText("Range");
		dlsPanel.add(lblDlsRng, "cell 3 1");
		
		lblDlsMrd = new JLabel("Mrd");
		lblDlsMrd.setToolTipText("Meridian");
		dlsPanel.add(lblDlsMrd, "cell 4 1");
		
		
		dlsIn = new JTextField();
		dlsIn.setFont(new Font("Tahoma", Font.PLAIN, 11));
		dlsPanel.add(dlsIn, "cell 0 2 5 1,growx");
		dlsIn.setColumns(10);
		
		lblDlsFormat = new JLabel("LL-SS-TTT-RRWM");
		// The tool tip text comes from DlsLocation; if it can't be read, the label keeps no tool
		// tip and construction carries on.
		try {
			lblDlsFormat.setToolTipText(DlsLocation.getToolTip());
		} catch (Exception e2) {
			System.out.println("Can't find DLS location tool tip");
		}
		lblDlsFormat.setFont(new Font("Tahoma", Font.PLAIN, 11));
		dlsPanel.add(lblDlsFormat, "cell 0 3 2 1");
		
		latlngPanel = new JPanel();
		latlngPanel.setLayout(new MigLayout("", "[grow]", "[][][][][][]"));
		inTabs.addTab("LAT/LNG", null, latlngPanel, "Latitude and Longitude");
		
		ddIn = new JTextField();
		ddIn.setFont(new Font("Tahoma", Font.PLAIN, 11));
		latlngPanel.add(ddIn, "cell 0 0,growx");
		ddIn.setColumns(10);
		
		lblDdFormat = new JLabel("NDD.DDDDDD  WDDD.DDDD");
		lblDdFormat.setToolTipText("<html>\r\n<p>\r\nLatitude and longitude in decimal degrees.  Not case<br>\r\nsensitive.  Spaces can be used anywhere.  Leading zeros<br>\r\nare not required.  A decimal place is not required if there is no<br>\r\nfractional part.  No space is required to separate latitude and<br>\r\nlongitude.<br>\r\n</p>\r\n</html>");
		lblDdFormat.setFont(new Font("Tahoma", Font.PLAIN, 11));
		latlngPanel.add(lblDdFormat, "cell 0 1");
		
		dmsIn = new JTextField();
		dmsIn.setFont(new Font("Tahoma", Font.PLAIN, 11));
		latlngPanel.add(dmsIn, "cell 0 2,growx");
		dmsIn.setColumns(10);
		
		lblDmsFormat = new JLabel("NDDMMSS.SS  WDDDMMSS.SS");
		lblDmsFormat.setToolTipText("<html>\r\n<p>\r\nLatitude and longitude in degrees, minutes, and seconds.  Not case<br>\r\nsensitive.  Spaces can be used anywhere.  Leading zeros<br>\r\nare not required.  A decimal place is not required if there is no<br>\r\nfractional part.  No space is required to separate latitude and longitude.<br>\r\n</p>\r\n</html>");
		lblDmsFormat.setFont(new Font("Tahoma", Font.PLAIN, 11));
		latlngPanel.add(lblDmsFormat, "cell 0 3");
		
		dmIn = new JTextField();
		dmIn.setFont(new Font("Tahoma", Font.PLAIN, 11));
		latlngPanel.add(dmIn, "cell 0 4,growx");
		dmIn.setColumns(10);
		
		lblDmFormat = new JLabel("NDDMM.MM  WDDDMM.MM");
		lblDmFormat.setToolTipText("<html>\r\n<p>\r\nLatitude and longitude in degrees and minutes.  Not case<br>\r\nsensitive.  Spaces can be used anywhere.  Leading zeros<br>\r\nare not required.  A decimal place is not required if there is no<br>\r\nfractional part.  No space is required to separate latitude and<br>\r\nlongitude.<br>\r\n</p>\r\n</html>");
		lblDmFormat.setFont(new Font("Tahoma", Font.PLAIN, 11));
		latlngPanel.add(lblDmFormat, "cell 0 5");
				
		bcntsPanel = new JPanel();
		bcntsPanel.setLayout(new MigLayout("", "[grow][grow][grow][grow][grow][grow]", "[18][][][]"));
		inTabs.addTab("BCNTS", null, bcntsPanel, "British Columbia National Topographic System");
		
		bcntsQtr = new JComboBox();
		bcntsQtr.setFont(new Font("Tahoma", Font.PLAIN, 11));
		// Quarter, zone, primary quadrant, lettered quadrant and sixteen have fixed value lists
		// here; only the unit combo is filled later by a loop.
		bcntsQtr.setModel(new DefaultComboBoxModel(new String[] {"A", "B", "C", "D"}));
		bcntsPanel.add(bcntsQtr, "cell 0 0,growx");
		
		bcntsUnit = new JComboBox();
		bcntsUnit.setFont(new Font("Tahoma", Font.PLAIN, 11));
		bcntsPanel.add(bcntsUnit, "cell 1 0,growx");
		
		bcntsZn = new JComboBox();
		bcntsZn.setFont(new Font("Tahoma", Font.PLAIN, 11));
		bcntsZn.setModel(new DefaultComboBoxModel(new String[] {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L"}));
		bcntsPanel.add(bcntsZn, "cell 2 0,growx");
		
		bcntsPQ = new JComboBox();
		bcntsPQ.setFont(new Font("Tahoma", Font.PLAIN, 11));
		bcntsPQ.setModel(new DefaultComboBoxModel(new String[] {"82", "83", "92", "93", "94", "102", "103", "104", "114"}));
		bcntsPanel.add(bcntsPQ, "cell 3 0,growx");
		
		bcntsLQ = new JComboBox();
		bcntsLQ.setFont(new Font("Tahoma", Font.PLAIN, 11));
		bcntsLQ.setModel(new DefaultComboBoxModel(new String[] {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P"}));
		bcntsPanel.add(bcntsLQ, "cell 4 0,growx");
		
		bcntsSix = new JComboBox();
		bcntsSix.setFont(new Font("Tahoma", Font.PLAIN, 11));
		bcntsSix.setModel(new DefaultComboBoxModel(new String[] {"1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "13", "14", "15", "16"}));
		bcntsPanel.add(bcntsSix, "cell 5 0,growx");
		
		lblQtr = new JLabel("Qtr");
		lblQtr.setToolTipText("Quarter");
		lblQtr.setFont(new Font("Tahoma", Font.PLAIN, 11));
		bcntsPanel.add(lblQtr, "cell 0 1");
		
		lblUnit = new JLabel("Unit");
		lblUnit.setToolTipText("Unit");
		lblUnit.setFont(new Font("Tahoma", Font.PLAIN, 11));
		bcntsPanel.add(lblUnit, "cell 1 1");
		
		lblZn = new JLabel("Zn");
		lblZn.setToolTipText("Zone");
		lblZn.setFont(new Font("Tahoma", Font.PLAIN, 11));
		bcntsPanel.add(lblZn, "cell 2 1");
		
		lblPq = new JLabel("PQ");
		lblPq.setToolTipText("Primary Quadrant");
		lblPq.setFont(new Font("Tahoma", Font.PLAIN, 11));
		bcntsPanel.add(lblPq, "cell 3 1");
		
		lblLq = new JLabel("LQ");
		lblLq.setToolTipText("Lettered Quadrant");
		lblLq.setFont(new Font("Tahoma", Font.PLAIN, 11));
		bcntsPanel.add(lblLq, "cell 4 1");
		
		lblSix = new JLabel("Six");
		lblSix.setToolTipText("Sixteen");
		lblSix.setFont(new Font("Tahoma", Font.PLAIN, 11));
		bcntsPanel.add(lblSix, "cell 5 1");		

		bcntsIn = new JTextField();
		bcntsIn.setFont(new Font("Tahoma", Font.PLAIN, 11));
		bcntsPanel.add(bcntsIn, "cell 0 2 6 1,growx");
		bcntsIn.setColumns(10);
		
		lblBcntsFormat = new JLabel("Q-UUU-Z/PP-L-SS");
		// As with the DLS label, a failure to get the BCNTS tool tip is only printed and the panel
		// is still built.
		try {
			lblBcntsFormat.setToolTipText(BcntsLocation.getToolTip());
		} catch (Exception e2) {
			System.out.println("Can't find BCNTS location tool tip");
		}
		lblBcntsFormat.setFont(new Font("Tahoma", Font.PLAIN, 11));
		bcntsPanel.add(lblBcntsFormat, "cell 0 3 3 1");
		
      uwiPanel = new JPanel();
      uwiPanel.setFont(new Font("Tahoma", Font.PLAIN, 11));
      uwiPanel.setLayout(new MigLayout("", "[50,grow][50,grow][50,grow][50,grow][50,grow][50,grow][50,grow]",
              "[18][][][]"));
      inTabs.addTab("UWI", null, uwiPanel, "Universal Well Identifier");
		
		uwiLE = new JTextField();
		uwiLE.setMinimumSize(new Dimension(40, 20));
		uwiLE.setFont(new Font("Tahoma", Font.PLAIN, 11));
		uwiPanel.add(uwiLE, "cell 0 0,growx");
		
		uwiLSD = new JComboBox();
		uwiPanel.add(uwiLSD, "cell 1 0,growx");
		
		uwiSec = new JComboBox();
		uwiPanel.add(uwiSec, "cell 2 0,growx");
		
		uwiTwp = new JComboBox();
		uwiPanel.add(uwiTwp, "cell 3 0,growx");
		
		uwiRng = new JComboBox();
		uwiPanel.add(uwiRng, "cell 4 0,growx");
		
		uwiMrd = new JComboBox();
		uwiPanel.add(uwiMrd, "cell 5 0,growx");
		
		uwiES = new JTextField();
		uwiPanel.add(uwiES, "cell 6 0,growx");
			
		lblLe = new JLabel("LE");
		lblLe.setToolTipText("Location Exception");
		lblLe.setFont(new Font("Tahoma", Font.PLAIN, 11));
		uwiPanel.add(lblLe, "cell 0 1");
		
		lblLsd = new JLabel("LSD");
		lblLsd.setToolTipText("Legal Subdivision");
		lblLsd.setFont(new Font("Tahoma", Font.PLAIN, 11));
		uwiPanel.add(lblLsd, "cell 1 1");
		
		lblSec = new JLabel("Sec");
		lblSec.setToolTipText("Section");
		lblSec.setFont(new Font("Tahoma", Font.PLAIN, 11));
		uwiPanel.add(lblSec, "cell 2 1");
		
		lblTwp = new JLabel("Twp");
		lblTwp.setToolTipText("Township");
		lblTwp.setFont(new Font("Tahoma", Font.PLAIN, 11));
		uwiPanel.add(lblTwp, "cell 3 1");
		
		lblRng = new JLabel("Rng");
		lblRng.setToolTipText("Range");
		lblRng.setFont(new Font("Tahoma", Font.PLAIN, 11));
		uwiPanel.add(lblRng, "cell 4 1");
		
		lblMrd = new JLabel("Mrd");
		lblMrd.setToolTipText("Meridian");
		lblMrd.setFont(new Font("Tahoma", Font.PLAIN, 11));
		uwiPanel.add(lblMrd, "cell 5 1");
		
		lblEs = new JLabel("ES");
		lblEs.setToolTipText("Event Sequence");
		lblEs.setFont(new Font("Tahoma", Font.PLAIN, 11));
		uwiPanel.add(lblEs, "cell 6 1");
		
		uwiIn = new JTextField();
		uwiIn.setFont(new Font("Tahoma", Font.PLAIN, 11));
		uwiPanel.add(uwiIn, "cell 0 2 7 1,growx");
		uwiIn.setColumns(10);
		
		lblUwiFormat = new JLabel("XX/LL-SS-TTT-RR-WM/E");
		// The UWI format tool tip comes from UwiLocation, with the same print-and-continue
		// handling on failure.
		try {
			lblUwiFormat.setToolTipText(UwiLocation.getToolTip());
		} catch (Exception e2) {
			System.out.println("Can't find UWI location tool tip");
		}
		lblUwiFormat.setFont(new Font("Tahoma", Font.PLAIN, 11));
		uwiPanel.add(lblUwiFormat, "cell 0 3 3 1");

		
		outPanel = new JPanel();
		outPanel.setFont(new Font("Tahoma", Font.PLAIN, 11));
		outPanel.setBorder(new TitledBorder(null, "Output", TitledBorder.LEADING, TitledBorder.TOP, null, null));
		outPanel.setLayout(new MigLayout("", "[66.00][199.00,grow]", "[20.00][18.00][][][][]"));
		this.add(outPanel, "cell 0 1,grow");
		
		ddCheckBox = new JCheckBox("DD");
		ddCheckBox.setToolTipText("Decimal Degrees");
		ddCheckBox.setFont(new Font("Tahoma", Font.PLAIN, 11));
		outPanel.add(ddCheckBox, "cell 0 0");
		
		ddOut = new JTextField();
		// Outputs are not editable, so their text always reflects the last conversion or a clear.
		ddOut.setEditable(false);
		ddOut.setFont(new Font("Tahoma", Font.PLAIN, 11));
		outPanel.add(ddOut, "cell 1 0,growx");
		ddOut.setColumns(10);
		
		dmsCheckBox = new JCheckBox("DMS");
		dmsCheckBox.setToolTipText("Degrees, Minutes, Seconds");
		dmsCheckBox.setFont(new Font("Tahoma", Font.PLAIN, 11));
		outPanel.add(dmsCheckBox, "cell 0 1");
		
		dmsOut = new JTextField();
		dmsOut.setEditable(false);
		dmsOut.setFont(new Font("Tahoma", Font.PLAIN, 11));
		outPanel.add(dmsOut, "cell 1 1,growx");
		dmsOut.setColumns(10);
		
		dmCheckBox = new JCheckBox("DM");
		dmCheckBox.setToolTipText("Degrees, Minutes");
		dmCheckBox.setFont(new Font("Tahoma", Font.PLAIN, 11));
		outPanel.add(dmCheckBox, "cell 0 2");
		
		dmOut = new JTextField();
		dmOut.setEditable(false);
		dmOut.setFont(new Font("Tahoma", Font.PLAIN, 11));
		outPanel.add(dmOut, "cell 1 2,growx");
		dmOut.setColumns(10);
		
		dlsCheckBox = new JCheckBox("DLS");
		dlsCheckBox.setToolTipText("Dominion Land Survey");
		dlsCheckBox.setFont(new Font("Tahoma", Font.PLAIN, 11));
		outPanel.add(dlsCheckBox, "cell 0 3");
		
		dlsOut = new JTextField();
		dlsOut.setEditable(false);
		dlsOut.setFont(new Font("Tahoma", Font.PLAIN, 11));
		outPanel.add(dlsOut, "cell 1 3,growx");
		dlsOut.setColumns(10);
		
		bcntsCheckBox = new JCheckBox("BCNTS");
		bcntsCheckBox.setToolTipText("British Columbia National Topographic System");
		bcntsCheckBox.setFont(new Font("Tahoma", Font.PLAIN, 11));
		outPanel.add(bcntsCheckBox, "cell 0 4");
		
		bcntsOut = new JTextField();
		bcntsOut.setEditable(false);
		bcntsOut.setFont(new Font("Tahoma", Font.PLAIN, 11));
		outPanel.add(bcntsOut, "cell 1 4,growx");
		bcntsOut.setColumns(10);
		
		uwiCheckBox = new JCheckBox("UWI");
		uwiCheckBox.setToolTipText("Universal Well Identifier");
		outPanel.add(uwiCheckBox, "cell 0 5");
		
		uwiOut = new JTextField();
		uwiOut.setEditable(false);
		outPanel.add(uwiOut, "cell 1 5,growx");
		uwiOut.setColumns(10);
		
		bottomPanel = new JPanel();
		bottomPanel.setLayout(new MigLayout("ins 0 0 0 0", "[grow]", "[]"));
		this.add(bottomPanel, "cell 0 2,grow");
		
		convertButton = new JButton("Convert");
		bottomPanel.add(convertButton, "flowx,cell 0 0");
		// Leaving the button clears the status bar, so a conversion error message disappears once
		// the pointer moves away.
		convertButton.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseExited(MouseEvent e) {
				StatusBar.clear();
			}
		});
		convertButton.setToolTipText("<html>\r\nConvert coordinates in the input panel<br/>\r\nto coordinates checked in the ouput panel.\r\n</html>");
		convertButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {

				// Outputs are emptied first, so formats that fail or are not ticked show blank
				// rather than a value from an earlier conversion.
				clearOutPane();

				convert();
				
				// Count the conversion for a trial version; lock the application
				// if counting fails.
				if (! LocatorUI.license.isProduction())
				{
					try
					{
						LocatorPreferences.incConvCount();
					} catch (Exception e1)
					{
						StatusBar.set(StatusBar.ERR, e1.getMessage());
						// The resource is found through the class loader and its getFile() path is
						// handed to Alerts.
						Alerts.setFile(ConvertPanel.class.getClassLoader().getResource("error-nolicense.txt")
								.getFile());
						Alerts.setLock(true);
						return;
					}
				}
			}
		});
		convertButton.setFont(new Font("Tahoma", Font.PLAIN, 11));
		convertButton.setActionCommand("");
		
		clearButton = new JButton("Clear");
		clearButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				clear();
			}
		});
		bottomPanel.add(clearButton, "cell 0 0");
		clearButton.setToolTipText("<html>\r\nClear all fields in the input and output panels.\r\n</html>");
		clearButton.setFont(new Font("Tahoma", Font.PLAIN, 11));
		
		mapButton = new JButton("Map");
		mapButton.setToolTipText("<html>\r\nRight click and select an option to create a map.  Next<br>\r\ntime the map button is clicked that option will be used<br>\r\nby default.<br>\r\n<br>\r\nIf Google is selected the default browser will be started<br>\r\nand a Google Map will be displayed.<br>\r\n<br>\r\n If GPX is selected a GPX file will be created.  If GPI is selected a <br>\r\nGPI file will be created.  If nRoute is selected a file of nRoute<br>\r\nmap data will be created.  If MobilePC is selected a file of<br>\r\nMobilePC map data will be created.<br>  \r\n<br>\r\nThe file pathname can be set using <br>\r\nTools > Preferences in advance of clicking the map<br>\r\nbutton.\r\n<html> ");
		mapButton.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseExited(MouseEvent e) {
				StatusBar.clear();
			}
		});
		
		popupMenu = new JPopupMenu();
		// Attaches the right-click handler; the menu items are added afterwards, and the shared
		// menu object shows them all.
		addPopup(mapButton, popupMenu);
		
		googleItem = new JRadioButtonMenuItem("Google");
		googleItem.setFont(new Font("Tahoma", Font.PLAIN, 11));
		buttonGroup.add(googleItem);
		// Pressing a menu item maps at once and selects the item, so a later left click on Map
		// repeats the same choice.
		googleItem.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				googleMap();
				googleItem.setSelected(true);
			}
		});
		googleItem.setSelected(true);
		popupMenu.add(googleItem);
		
		gpxItem = new JRadioButtonMenuItem("GPX");
		gpxItem.setFont(new Font("Tahoma", Font.PLAIN, 11));
		buttonGroup.add(gpxItem);
		gpxItem.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				
				try {
					// The file name comes from the preferences on every press; a failure to read
					// it is shown on the status bar and the item is still selected.
					gpxMap(LocatorPreferences.getGpxFname());
				} catch (Exception e1) {
					StatusBar.set(StatusBar.ERR, e1.getMessage());
				}
				
				gpxItem.setSelected(true);
			}
		});
		popupMenu.add(gpxItem);

		gpiItem = new JRadioButtonMenuItem("GPI");
		gpiItem.setFont(new Font("Tahoma", Font.PLAIN, 11));
		gpiItem.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				
				try {
					gpiMap(LocatorPreferences.getGpiFname());
				} catch (Exception e1) {
					StatusBar.set(StatusBar.ERR, e1.getMessage());
				}
				
				gpiItem.setSelected(true);
			}
		});
		buttonGroup.add(gpiItem);
		popupMenu.add(gpiItem);
		
		nRouteItem = new JRadioButtonMenuItem("nRoute");
		nRouteItem.setFont(new Font("Tahoma", Font.PLAIN, 11));
		nRouteItem.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				
				try {
					// nRoute output goes through the GPX writer, only with its own preference file
					// name.
					gpxMap(LocatorPreferences.getNrouteFname());
				} catch (Exception e1) {
					StatusBar.set(StatusBar.ERR, e1.getMessage());
				}
				
				nRouteItem.setSelected(true);
			}
		});
		buttonGroup.add(nRouteItem);
		popupMenu.add(nRouteItem);
		
		mobilePcItem = new JRadioButtonMenuItem("MobilePC");
		mobilePcItem.setFont(new Font("Tahoma", Font.PLAIN, 11));
		mobilePcItem.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				
				try {
					// MobilePC output goes through the GPI writer with its own preference file
					// name.
					gpiMap(LocatorPreferences.getMobilePcFname());
				} catch (Exception e1) {
					StatusBar.set(StatusBar.ERR, e1.getMessage());
				}
				
				mobilePcItem.setSelected(true);
			}
		});
		buttonGroup.add(mobilePcItem);
		popupMenu.add(mobilePcItem);
		// A plain click performs the action of whichever popup item is selected; Google is
		// selected at start-up, so it is the default.
		mapButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				
				// Use the map option selected in the popup menu.  Errors
				// are output to the status line.
				try {
					// Exceptions from reading the file-name preferences end up in the catch below
					// and on the status bar.
					if (gpxItem.isSelected()) {
						gpxMap(LocatorPreferences.getGpxFname());
					} else if (googleItem.isSelected()) {
						googleMap();
					} else if (gpiItem.isSelected()) {
						gpiMap(LocatorPreferences.getGpiFname());
					} else if (nRouteItem.isSelected()) {
						gpxMap(LocatorPreferences.getNrouteFname());
					} else if (mobilePcItem.isSelected()) {
						gpiMap(LocatorPreferences.getMobilePcFname());
					}					
				} catch (Exception e1) {
					StatusBar.set(StatusBar.ERR, e1.getMessage());
				}
			}
		});
		mapButton.setFont(new Font("Tahoma", Font.PLAIN, 11));
		bottomPanel.add(mapButton, "cell 0 0");
				
		
		// Initialize convert page combo boxes.
		for (int i = 1; i <= 16; i++)
			dlsLSD.addItem(String.format("%d", i));
		
		for (int i = 1; i <= 36; i++)
			dlsSec.addItem(String.format("%d", i));
		
		for (int i = 1; i <= 126; i++)
			dlsTwp.addItem(String.format("%d", i));
		
		for (int i = 1; i <= 34; i++)
			dlsRng.addItem(String.format("%d", i));
			
		for (int i = 1; i <= 8; i++)
			dlsMrd.addItem(String.format("%d", i));
			
		for (int i = 1; i <= 100; i++)
			bcntsUnit.addItem(String.format("%d", i));
			
		for (int i = 1; i <= 16; i++)
			uwiLSD.addItem(String.format("%d", i));
		
		for (int i = 1; i <= 36; i++)
			uwiSec.addItem(String.format("%d", i));
		
		for (int i = 1; i <= 126; i++)
			uwiTwp.addItem(String.format("%d", i));
		
		for (int i = 1; i <= 34; i++)
			uwiRng.addItem(String.format("%d", i));
			
		for (int i = 1; i <= 8; i++)
			uwiMrd.addItem(String.format("%d", i));
	
			
	    // Must come after the combos are filled, because the clear methods call
	    // setSelectedIndex(0), which JComboBox rejects on an empty list; with the DLS tab shown
	    // this also sets its default checkboxes.
	    clear();
			
	}

	/**
	 * Runs the tab method for the visible tab, which fills the ticked output fields, then builds
	 * one summary line for Results from those fields.
	 */
	public void convert() {

		// Convert based on which panel is selected.
		
		
		tabIndex  = inTabs.getSelectedIndex();
		switch (tabIndex) {
		case 0:
			dlsTab();
			break;
		case 1:
			nadTab();
			break;
		case 2:
			ntsTab();
			break;
		case 3:
			uwiTab();
		}
		
		// Display the appropriate coordinates in the results.  The grid section
		// is displayed first, followed by the lat/lng section.  If nothing was
		// output, don't display anything.
		
		String s = "";
		
		if (dlsCheckBox.isSelected()) {
			s = dlsOut.getText() + "    ";
		} else if (bcntsCheckBox.isSelected()) {
			s = bcntsOut.getText() + "    ";
		} else if (uwiCheckBox.isSelected()) {
			s = uwiOut.getText() + "    ";
		}
		
		if (ddCheckBox.isSelected())
			s = s + ddOut.getText();
		else if (dmsCheckBox.isSelected())
			s = s + dmsOut.getText();
		else if (dmCheckBox.isSelected())
			s = s + dmOut.getText();
		
		// If nothing was ticked, or every output came back empty, Results keeps its previous text.
		if (s.trim().length() != 0)
			Results.setText(s);
	}

	/**
	 * Converts a DLS location: takes the typed text or builds it from the combos, normalizes it
	 * through DlsLocation, and looks up lat/lng only when a lat/lng or BCNTS output is ticked.
	 */
	public void dlsTab () {
		
		// Get the dls coordinates from the application and convert to DD.
		
			try {
				
				String dls = dlsIn.getText();
				
				// Typed text wins; with it empty and combos at LSD 4, Sec 12, Twp 50, Rng 10, Mrd
				// 5, the string built is "4-12-50-10W5".
				if (dls.length() == 0) {
					
					dls = ((String) dlsLSD.getSelectedItem()).trim() + "-"
							+ ((String) dlsSec.getSelectedItem()).trim() + "-" + ((String) dlsTwp.getSelectedItem()).trim() + "-"
							+ ((String) dlsRng.getSelectedItem()).trim() + "W" + ((String) dlsMrd.getSelectedItem()).trim();
				}
				
				dlsLocation = new DlsLocation();
				// setDLS parses the string; a bad format throws into the catch, which reports the
				// message and leaves every output blank.
				dlsLocation.setDLS(dls);
				
				// Call the database only if more than just the DLS coords are to be
				// converted.
				if (ddCheckBox.isSelected() || dmsCheckBox.isSelected() || 
						dmCheckBox.isSelected() || bcntsCheckBox.isSelected())
					geoLocation = LocatorDB.getGeoLocation(dlsLocation);
				
				
				// Set each output field according to what is checked.				
				if (dlsCheckBox.isSelected())
					dlsOut.setText(dlsLocation.getDLS());
				
				// BCNTS output is derived from the looked-up geographic location, not from the DLS
				// location.
				if (bcntsCheckBox.isSelected())
					bcntsOut.setText(geoLocation.getBcntsLocation().getBCNTS());
				
				if (ddCheckBox.isSelected())
					ddOut.setText(geoLocation.getDD());
				
				if (dmsCheckBox.isSelected())
					dmsOut.setText(geoLocation.getDMS());
				
				if (dmCheckBox.isSelected())
					dmOut.setText(geoLocation.getDM());
			
			} catch (Exception e) {
				// Errors go both to the status bar and to the log, with the stack trace.
				StatusBar.set(StatusBar.ERR, e.getMessage());
				logger.fatal("Unable to convert DLS coordinates", e);
			}
	}

	/**
	 * Converts a lat/lng typed in exactly one of DD, DMS or DM form into a fresh GeoLocation, then
	 * fills the ticked outputs from it, with DLS coming from a database lookup.
	 */
	public void nadTab () {
		
		// Get the latitude and longitude from the application and convert.	

			try {
				geoLocation = new GeoLocation();
				
				String s = "";
				// Counts the filled fields: for example, DD and DMS both filled gives n = 2 and
				// the second exception, while none filled gives n = 0 and the first.
				int n = 0;
				
				if (! ddIn.getText().isEmpty()) {
					n++;
				}
				
				if (! dmsIn.getText().isEmpty()) {
					n++;
				}
				
				if (! dmIn.getText().isEmpty()) {
					n++;
				}
				
				if (n < 1) {
					throw new Exception("One of DD, DMS, and DM must be set.");
				}
				
				if (n > 1) {
					throw new Exception("Only one of DD, DMS, and DM must be set.");
				}
				
				// With n known to be 1, the first non-empty field of DD, DMS, DM is the one
				// parsed; the setter for that form reads the text and its format.
				s = ddIn.getText();
				if (! s.isEmpty()) {
					geoLocation.setDD(s);
				} else {
					s = dmsIn.getText();
					if (!s.isEmpty()) {
						geoLocation.setDMS(s);
					} else {
						s = dmIn.getText();
						if (s.isEmpty()) {
							return;
						}
						geoLocation.setDM(s);
					}						
				}
				
				
					// Call the database only if dls is to be converted.
					if (dlsCheckBox.isSelected()) {
						
						// This local variable leaves the dlsLocation field unchanged; on this tab
						// getGrid reads the DLS result back from dlsOut instead.
						DlsLocation dlsLocation = LocatorDB.getDlsLocation(geoLocation);
						dlsOut.setText(dlsLocation.getDLS());
					}

					
					
					// Set each output field according to what is checked.				
					// DLS is set above.
					
					
					if (ddCheckBox.isSelected())
						ddOut.setText(geoLocation.getDD());
					
					if (dmsCheckBox.isSelected())
						dmsOut.setText(geoLocation.getDMS());
					
					if (dmCheckBox.isSelected())
						dmOut.setText(geoLocation.getDM());
					
					// BCNTS is derived from the same GeoLocation object.
					if (bcntsCheckBox.isSelected())
						bcntsOut.setText(geoLocation.getBcntsLocation().getBCNTS());

					
			} catch (Exception e1) {
				// A location that was never given valid numbers is dropped, so the map actions
				// refuse it instead of plotting it.
				if (geoLocation.isNaN()) geoLocation = null;
				StatusBar.set(StatusBar.ERR, e1.getMessage());
			}
	}

	/**
	 * Converts a BCNTS location from the combos, or from bcntsIn when typed, and derives lat/lng
	 * and DLS from the BcntsLocation itself, with no database call.
	 */
	public void ntsTab () {
		
		// Get the BCNTS coordinates from the application and convert to DD.
		
		try {
			// The numeric pieces are parsed from the combo text; they come from the fixed lists,
			// so the parse cannot meet a non-number.
			int pq = Integer.valueOf(((String) bcntsPQ.getSelectedItem()).trim());
			String lq = (String) bcntsLQ.getSelectedItem();
			int six = Integer.valueOf(((String) bcntsSix.getSelectedItem()).trim());
			String qtr = (String) bcntsQtr.getSelectedItem();
			int unit = Integer.valueOf(((String) bcntsUnit.getSelectedItem()).trim());
			String zn = (String) bcntsZn.getSelectedItem();			
			
			// Constructor order is pq, lq, six, zn, unit, qtr, the reverse of the on-screen
			// Q-UUU-Z/PP-L-SS order.
			bcntsLocation = new BcntsLocation(pq, lq, six, zn, unit, qtr);
						
			String s = bcntsIn.getText();
			// Non-empty typed text replaces the combo values, and an invalid string throws into
			// the catch.
			if (s.length() > 0) {
				bcntsLocation.setBCNTS(s);
			}
			
			// Call the geoLocation only if more than just the BCNTS coords are to be
			// converted.
			if (ddCheckBox.isSelected() || dmsCheckBox.isSelected() || dmCheckBox.isSelected() || dlsCheckBox.isSelected())
				geoLocation = bcntsLocation.getGeoLocation();
			
			
			// Set each output field according to what is checked.				
			if (bcntsCheckBox.isSelected())
				bcntsOut.setText(bcntsLocation.getBCNTS());
			
			if (ddCheckBox.isSelected())
				ddOut.setText(geoLocation.getDD());
			
			if (dmsCheckBox.isSelected())
				dmsOut.setText(geoLocation.getDMS());
			
			if (dmCheckBox.isSelected())
				dmOut.setText(geoLocation.getDM());
			
			// DLS is obtained from the geographic location computed from the BCNTS location.
			if (dlsCheckBox.isSelected())
				dlsOut.setText(geoLocation.getDlsLocation().getDLS());
		
		} catch (Exception e) {
			StatusBar.set(StatusBar.ERR, e.getMessage());
		}		
	}
	
	/**
	 * Converts a UWI: takes the typed text or builds it from its parts, normalizes it through
	 * UwiLocation, and queries the database only when a lat/lng output is ticked.
	 */
	public void uwiTab() {
		
		// Get the UWI coordinates from the application and convert to DD.
		
		try
		{
			String uwi = uwiIn.getText();
			
			if (uwi.length() == 0) {
				
				// LE and ES lose every space and are upper-cased; for example, LE "1 0" and ES "0"
				// with the combos at 4, 12, 50, 10, 5 give "10/4-12-50-10W5/0".
				String le = uwiLE.getText().replaceAll(" ", "").toUpperCase().trim();
				String es = uwiES.getText().replaceAll(" ", "").toUpperCase().trim();
				
				uwi = le + "/" + ((String) uwiLSD.getSelectedItem()).trim() + "-"
						+ ((String) uwiSec.getSelectedItem()).trim() + "-" + ((String) uwiTwp.getSelectedItem()).trim() + "-"
						+ ((String) uwiRng.getSelectedItem()).trim() + "W" 
						+ ((String) uwiMrd.getSelectedItem()).trim() + "/" + es;
			}
			
			uwiLocation = new UwiLocation();
			// A malformed UWI throws here, and the catch shows the message with all outputs left
			// blank.
			uwiLocation.setUWI(uwi);
			
			// Call the geoLocation only if lat/lng coords are to be converted.
			if (ddCheckBox.isSelected() || dmsCheckBox.isSelected() || 
					dmCheckBox.isSelected()) {
				
				geoLocation = LocatorDB.getGeoLocation(uwiLocation);
			}
			
			// Set each output field according to what is checked.				
			if (ddCheckBox.isSelected())
				ddOut.setText(geoLocation.getDD());
			
			if (dmsCheckBox.isSelected())
				dmsOut.setText(geoLocation.getDMS());
			
			if (dmCheckBox.isSelected())
				dmOut.setText(geoLocation.getDM());
			
			// DLS is read from the UWI itself, so it needs no database lookup; BCNTS is not
			// produced on this tab, and its checkbox is disabled by clearUwiTab.
			if (dlsCheckBox.isSelected())
				dlsOut.setText(uwiLocation.getDLS());
			
			if (uwiCheckBox.isSelected())
				uwiOut.setText(uwiLocation.getUWI());
		
		} catch (Exception e) {
			StatusBar.set(StatusBar.ERR, e.getMessage());
		}		
	}
	
	
	/**
	 * Resets only the tab now showing, through the same clear methods the tab change listener
	 * uses.
	 */
	public void clear() {
		
		// Clear the appropriate panel based on which one is selected.
		
		int tabIndex  = inTabs.getSelectedIndex();
		
		switch (tabIndex) {
		case 0:	
			clearDlsTab();
			break;
		case 1:
			clearNadTab();
			break;
		case 2:
			clearBcntsTab();
			break;	
		case 3:
			clearUwiTab();
		}
	}

	/**
	 * Empties every output field but leaves inputs, checkboxes and stored locations as they are.
	 */
	private void clearOutPane() {
		
		// setText(null) leaves the field holding an empty string, which is why the map methods can
		// call getText().isEmpty() on these fields without a null check.
		ddOut.setText(null);
		dmsOut.setText(null);
		dmOut.setText(null);
		dlsOut.setText(null);
		bcntsOut.setText(null);
		uwiOut.setText(null);
		
	}

	/**
	 * Resets the DLS tab to its first combo values and an empty text field, enables every output
	 * except UWI, and ticks DD and DLS by default.
	 */
	private void clearDlsTab() {
		
		dlsLSD.setSelectedIndex(0);
		dlsSec.setSelectedIndex(0);
		dlsTwp.setSelectedIndex(0);
		dlsRng.setSelectedIndex(0);
		dlsMrd.setSelectedIndex(0);
		dlsIn.setText(null);
				
		ddOut.setText(null);
		dmsOut.setText(null);
		dmOut.setText(null);
		dlsOut.setText(null);
		bcntsOut.setText(null);
		uwiOut.setText(null);
		
		ddCheckBox.setEnabled(true);
		dmsCheckBox.setEnabled(true);
		dmCheckBox.setEnabled(true);
		dlsCheckBox.setEnabled(true);
		uwiCheckBox.setEnabled(false);
		bcntsCheckBox.setEnabled(true);
		
		ddCheckBox.setSelected(true);
		dmsCheckBox.setSelected(false);
		dmCheckBox.setSelected(false);
		dlsCheckBox.setSelected(true);
		uwiCheckBox.setSelected(false);
		bcntsCheckBox.setSelected(false);
		
		// Dropping geoLocation makes the map actions refuse to run until a new conversion on this
		// tab.
		geoLocation = null;
		dlsLocation = null;
		uwiLocation = null;
		
		tabIndex = 0;

	}
	
	/**
	 * Resets the lat/lng tab with the same checkbox defaults as DLS: UWI is disabled, and DD and
	 * DLS are ticked.
	 */
	private void clearNadTab() {
		
		ddIn.setText(null);
		dmsIn.setText(null);
		dmIn.setText(null);
				
		ddOut.setText(null);
		dmsOut.setText(null);
		dmOut.setText(null);
		dlsOut.setText(null);
		bcntsOut.setText(null);
		uwiOut.setText(null);
		
		ddCheckBox.setEnabled(true);
		dmsCheckBox.setEnabled(true);
		dmCheckBox.setEnabled(true);
		dlsCheckBox.setEnabled(true);
		bcntsCheckBox.setEnabled(true);
		uwiCheckBox.setEnabled(false);
		
		ddCheckBox.setSelected(true);
		dmsCheckBox.setSelected(false);
		dmCheckBox.setSelected(false);
		dlsCheckBox.setSelected(true);
		bcntsCheckBox.setSelected(false);
		uwiCheckBox.setSelected(false);
		
		geoLocation = null;
		bcntsLocation = null;
		uwiLocation = null;
		
		tabIndex = 1;
	}
	
	/**
	 * Resets the BCNTS combos to their first entries and ticks DD and BCNTS; UWI is disabled.
	 */
	private void clearBcntsTab() {	
		
		bcntsPQ.setSelectedIndex(0);
		bcntsLQ.setSelectedIndex(0);
		bcntsSix.setSelectedIndex(0);
		bcntsZn.setSelectedIndex(0);
		bcntsQtr.setSelectedIndex(0);
		bcntsUnit.setSelectedIndex(0);
		bcntsIn.setText(null);
		
		ddOut.setText(null);
		dmsOut.setText(null);
		dmOut.setText(null);
		dlsOut.setText(null);
		bcntsOut.setText(null);
		uwiOut.setText(null);
		
		ddCheckBox.setEnabled(true);
		dmsCheckBox.setEnabled(true);
		dmCheckBox.setEnabled(true);
		dlsCheckBox.setEnabled(true);
		bcntsCheckBox.setEnabled(true);
		uwiCheckBox.setEnabled(false);
		
		ddCheckBox.setSelected(true);
		dmsCheckBox.setSelected(false);
		dmCheckBox.setSelected(false);
		dlsCheckBox.setSelected(false);
		bcntsCheckBox.setSelected(true);
		uwiCheckBox.setSelected(false);
		
		geoLocation = null;
		dlsLocation = null;
		bcntsLocation = null;
		uwiLocation = null;
		
		tabIndex = 2;
	}
	
	/**
	 * Resets the UWI tab, disables the BCNTS output that uwiTab never fills, and ticks DD and UWI.
	 */
	private void clearUwiTab() {
		
		uwiLE.setText(null);
		uwiLSD.setSelectedIndex(0);
		uwiSec.setSelectedIndex(0);
		uwiTwp.setSelectedIndex(0);
		uwiRng.setSelectedIndex(0);
		uwiMrd.setSelectedIndex(0);
		uwiES.setText(null);
		uwiIn.setText(null);
		
		ddOut.setText(null);
		dmsOut.setText(null);
		dmOut.setText(null);
		dlsOut.setText(null);
		bcntsOut.setText(null);
		uwiOut.setText(null);
		
		ddCheckBox.setEnabled(true);
		dmsCheckBox.setEnabled(true);
		dmCheckBox.setEnabled(true);
		dlsCheckBox.setEnabled(true);
		bcntsCheckBox.setEnabled(false);
		uwiCheckBox.setEnabled(true);
		
		ddCheckBox.setSelected(true);
		dmsCheckBox.setSelected(false);
		dmCheckBox.setSelected(false);
		dlsCheckBox.setSelected(false);
		bcntsCheckBox.setSelected(false);
		uwiCheckBox.setSelected(true);
		
		geoLocation = null;
		dlsLocation = null;
		uwiLocation = null;
		
		tabIndex = 3;
	}
	
	/**
	 * Shows the popup on the platform's popup trigger, which Swing reports on press on some
	 * systems and on release on others, so both events are checked.
	 */
	private static void addPopup(Component component, 
			final JPopupMenu popup) {
		    component.addMouseListener(new MouseAdapter() {
		      public void mousePressed(MouseEvent e) {
		        if (e.isPopupTrigger()) {
		          showMenu(e);
		        }
		      }
		      public void mouseReleased(MouseEvent e) {
		        if (e.isPopupTrigger()) {
		          showMenu(e);
		        }
		      }
		      private void showMenu(MouseEvent e) {
		        // The menu opens at the click position relative to the component that was clicked.
		        popup.show(e.getComponent(), 
		                   e.getX(), e.getY());
		      }
		    });
		  }
	
	
	/*
	 *  Write the current location to a GPX file.  Use the GpxFile and
	 *  WayPoint objects.  Get the author and symbol from the preferences.
	 */
	private void gpxMap(String fname) {
		
		// geoLocation is null after any clear or rejected lat/lng input, and stays null until a
		// conversion computes lat/lng.
		// Mapping then stops with a status message.
		if (geoLocation == null) {
			// The error is shown and nothing is written.
			StatusBar.set(StatusBar.ERR, "No locations output to the map.");
			return;			
		}
		
		GpxFile gpx = new GpxFile();
		// The creator text carries the application's full version string.
		gpx.setCreator("VelneDex Locator " + LocatorUI.appVersion.getFullVersion());
		
		WayPoint wpt = new WayPoint();
		
		// Set the map author and point symbol.  Stop if they can't be read.
		try {
			// Author and waypoint symbol come from the preferences; a failure to read either stops
			// the write with the message on the status bar.
			gpx.setAuthor(LocatorPreferences.getUser());
			wpt.setSym(LocatorPreferences.getMapSym());
		} catch (Exception e) {
			StatusBar.set(StatusBar.ERR, e.getMessage());
			return;
		}
		
		// Stop if the file pathname has not been set in the preferences.
		if (fname == null) {
			StatusBar.set(StatusBar.ERR, "The map filename has not been set in the preferences.");
			return;
		}
		// One call writes one file holding a single waypoint, at the given path.
		gpx.setFileName(fname);
		
		// Lat and lng are required.
		wpt.setLat(geoLocation.getLatitude());
		wpt.setLng(geoLocation.getLongitude());
		
		// The waypoint is named after the first non-empty grid output in the order UWI, DLS,
		// BCNTS, else after the DD text of the location.
		if (! uwiOut.getText().isEmpty()) {
			wpt.setName(uwiOut.getText());
		} else if (! dlsOut.getText().isEmpty()) {
			wpt.setName(dlsOut.getText());
		} else if (! bcntsOut.getText().isEmpty()) {
			wpt.setName(bcntsOut.getText());
		} else {
			wpt.setName(geoLocation.getDD());
		}
		
		wpt.setType("location");
		
		gpx.add(wpt);
		
		try {
			// A write failure is reported and the success message below is skipped.
			gpx.write();
		} catch (Exception e1) {
			StatusBar.set(StatusBar.ERR, e1.getMessage());
			return;
		}
		
		StatusBar.set(StatusBar.ERR, "One location was output to the GPX file.");
	}
	
	/**
	 * Writes the current location as a single named waypoint to a GPI file; the steps match
	 * gpxMap, minus the author, symbol and type.
	 */
	private void gpiMap(String fname) {
		
		// Without a converted lat/lng there is nothing to write, so it stops with a status
		// message.
		if (geoLocation == null) {
			StatusBar.set(StatusBar.ERR, "No locations output to the map.");
			return;			
		}

		GpiFile gpi = new GpiFile();
		
		WayPoint wpt = new WayPoint();
		
		// Stop if the file pathname has not been set in the preferences.
		if (fname == null) {
			StatusBar.set(StatusBar.ERR, "The map filename has not been set in the preferences.");
			return;
		}
		gpi.setFileName(fname);
		
		// Lat and lng are required.  Name the point after the UWI, DLS or BCNTS
		// output if set, else the DD.
		wpt.setLat(geoLocation.getLatitude());
		wpt.setLng(geoLocation.getLongitude());
		
		if (! uwiOut.getText().isEmpty()) {
			wpt.setName(uwiOut.getText());
		} else if (! dlsOut.getText().isEmpty()) {
			wpt.setName(dlsOut.getText());
		} else if (! bcntsOut.getText().isEmpty()) {
			wpt.setName(bcntsOut.getText());
		} else {
			wpt.setName(geoLocation.getDD());
		}
								
		gpi.add(wpt);
		
		try {
			gpi.write();
		} catch (Exception e1) {
			StatusBar.set(StatusBar.ERR, e1.getMessage());
			return;
		}
		
		// Unlike gpxMap, success is reported with the OK status level.
		StatusBar.set(StatusBar.OK, "One location was output to the GPI file.");
	}

	
	
	/**
	 * Opens a Google map showing the current location as one waypoint; the display step and its
	 * browser handling live in GoogleMap.
	 */
	private void googleMap() {
		
		if (geoLocation == null) {
			StatusBar.set(StatusBar.ERR, "No locations output to the map.");
			return;
		}
		
		GoogleMap gm = new GoogleMap();
		
		WayPoint wpt = new WayPoint();
		
		// Lat and lng are required.
		wpt.setLat(geoLocation.getLatitude());
		wpt.setLng(geoLocation.getLongitude());

		// Name the point after the UWI, DLS or BCNTS output, if set.
		if (! uwiOut.getText().isEmpty()) {
			wpt.setName(uwiOut.getText());
		} else if (! dlsOut.getText().isEmpty()) {
			wpt.setName(dlsOut.getText());
		} else if (! bcntsOut.getText().isEmpty()) {
			wpt.setName(bcntsOut.getText());
		}
		
		gm.add(wpt);

		// Display the map.
		try {
			// Display failures, such as a browser that cannot be started, are shown on the status
			// bar.
			gm.display();
		} catch (Exception e1) {
			StatusBar.set(StatusBar.ERR, e1.getMessage());
		}
	}

	/**
	 * Returns the tab last converted or cleared, not a fresh read of the selection.
	 */
	public int getTabIndex() {
		return tabIndex;
	}

	
	/*
	 * Methods to set and get the grid to be converted by 
	 * processing (input, not output!).
	 */
	
	public void setGridType(String gridType) {
		
		if (gridType.equals("DLS")) {
			inTabs.setSelectedIndex(0);
		} else if (gridType.equals("BCNTS")) {
			inTabs.setSelectedIndex(2);
		} else if (gridType.equals("UWI")) {
			inTabs.setSelectedIndex(3);
		}
	}

	/**
	 * Returns the name of the visible grid tab; on the lat/lng tab it falls back to "DLS".
	 */
	public String getGridType() {
		
		if (inTabs.getSelectedIndex() == 0) {
			return "DLS";
		} else if (inTabs.getSelectedIndex() == 2) {
			return "BCNTS";
		} else if (inTabs.getSelectedIndex() == 3) {
			return "UWI";
		}
		
		return "DLS";
	}
	
	/**
	 * Puts grid text into the visible tab's full-text field, where it takes precedence over the
	 * combos at the next conversion; on the lat/lng tab it is ignored.
	 */
	public void setGrid(String grid) {

		if (inTabs.getSelectedIndex() == 0) {
			dlsIn.setText(grid);
		} else if (inTabs.getSelectedIndex() == 2) {
			bcntsIn.setText(grid);
		} else if (inTabs.getSelectedIndex() == 3) {
			uwiIn.setText(grid);
		}
	}
	
	/**
	 * Returns the normalized grid from the last conversion on the visible grid tab, or an empty
	 * string when that tab has not converted since its last clear.
	 */
	public String getGrid() {
		
		if (inTabs.getSelectedIndex() == 0 && dlsLocation != null) {
			return dlsLocation.getDLS();
		} else if (inTabs.getSelectedIndex() == 2 && bcntsLocation != null) {
			return bcntsLocation.getBCNTS();
		} else if (inTabs.getSelectedIndex() == 3 && uwiLocation != null) {
			return uwiLocation.getUWI();
		} else if (inTabs.getSelectedIndex() == 1) {
			if (dlsOut.getText().length() != 0) {
				return dlsOut.getText();
			} else if (bcntsOut.getText().length() != 0) {
				return bcntsOut.getText();
			}
		}
		
		// No grid is available, for example on the lat/lng tab with neither DLS nor BCNTS output
		// shown.
		return "";
	}
}
