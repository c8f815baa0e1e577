/*
 * Builds a Swing form for entering, converting, saving, loading and deleting one location record
 * and for exporting its surface point to a map. The grid boxes are converted to lat/lng by
 * sgridUpdate and dgridUpdate when they lose focus, and the elevation box drives a derived
 * pressure through elevationUpdate. The store method reads the boxes into a Location and hands it
 * to LocatorDB, while load does the reverse. The locId field is the state shared by store, load,
 * clear and delete: zero means no stored record is on screen. Button and menu handlers catch
 * exceptions and report results through StatusBar.
 */
package com.velnedex.locator.gui;

import java.awt.Component;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.net.URI;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

public class EditPanel extends JPanel {
	private static final long serialVersionUID = 8872265235377444678L;
	private JPanel topPanel;
	private JPanel bottomPanel;
	private JLabel lblCompany;
	private JTextField companyText;
	private JLabel lblField;
	private JTextField txtField;
	private JLabel lblGridType;
	private JComboBox gridType;
	private JLabel lblSurface;
	private JTextField sgridText;
	private JLabel lblLatlong;
	private JTextField sLatLngText;
	private JLabel lblDownhole;
	private JTextField dgridText;
	private JLabel lblLocationName;
	private JTextField txtLocName;
	private JLabel lblLocationType;
	private JComboBox cmbxLocType;
	private JTextField txtLocQual;
	private JLabel lblComment;
	private JScrollPane scrollPane;
	private JTextArea commentText;
	private JLabel lblActualLatlng;
	private JTextField aLatLngText;
	private JLabel lblGpsLatlng;
	private JTextField gLatLngText;
	private JLabel lblActualElevation;
	private JTextField aElevText;
	private JLabel lblGpsElevation;
	private JTextField gElevText;
	private JLabel lblUser;
	private JTextField userText;
	private JLabel lblDataAccess;
	private JComboBox cmbxData;
	private JLabel lblUrl;
	private JComboBox urlCombo;
	private JLabel gridLabel;
	private JLabel goNext;
	private JLabel editCut;
	private JButton saveButton;
	private JButton clearButton;
	private JButton deleteButton;
	private JButton mapButton;
	private JPopupMenu popupMenu;
	private JRadioButtonMenuItem googleItem;
	private JRadioButtonMenuItem gpxItem;
	/**
	 * Groups the five map radio items so only one is selected at a time. Google starts selected,
	 * and mapButton reads which item is selected to decide which export it repeats.
	 */
	private final ButtonGroup buttonGroup = new ButtonGroup();
	/**
	 * Database id of the record on screen, where 0 means nothing stored or loaded yet. store sets
	 * it from the saved Location, load sets it from its argument, clear resets it to 0, and delete
	 * checks it.
	 */
	private int locId = 0;
	private JTextField dLatLngText;
	private JLabel lblDownholeLatlng;
	private JLabel lblSetLocationName;
	private JLabel lblEntry;
	private JComboBox cmbxEntry;
	private JLabel lblElevation;
	private JTextField txtElev;
	private JLabel lblPressure;
	private JTextField txtPressure;
	private JRadioButtonMenuItem gpiItem;
	private JRadioButtonMenuItem nRouteItem;
	private JRadioButtonMenuItem mobilePcItem;

	/**
	 * Creates the widgets in layout order and wires their listeners. The final clear() call puts
	 * every box into its empty starting state, so nothing needs loading before the panel is shown.
	 */
	public EditPanel() {
		
		setBounds(0, 0, 450, 493);		
		// Uses one growing column and two rows. The first row holds topPanel and takes the spare
		// height; the second holds the button strip at its natural height.
		setLayout(new MigLayout("", "[grow]", "[grow][]"));
		
		topPanel = new JPanel();
		// Defines nine columns, 0 to 8. Labels sit in column 0, and most inputs use "cell 2 r 7
		// 1", which spans columns 2 through 8 and leaves column 1 as a gap. Row 9, the comment
		// row, is the row that grows.
		topPanel.setLayout(new MigLayout("inset 0 0 0 0", "[][][93.00][35.00][75.00][110.00][110.00][41.00,right][41.00,right]", "[][][][][][][][][][75.00,grow][][][][][][][]"));
		topPanel.setBorder(null);
		add(topPanel, "cell 0 0,grow");
		
		lblCompany = new JLabel("Company");
		lblCompany.setFont(new Font("Tahoma", Font.PLAIN, 11));
		topPanel.add(lblCompany, "cell 0 0");
		
		companyText = new JTextField();
		companyText.setMinimumSize(new Dimension(6, 18));
		companyText.setFont(new Font("Tahoma", Font.PLAIN, 11));
		companyText.setPreferredSize(new Dimension(6, 18));
		topPanel.add(companyText, "cell 2 0 7 1,growx,aligny center");
		companyText.setColumns(10);
		
		lblField = new JLabel("Field");
		lblField.setFont(new Font("Tahoma", Font.PLAIN, 11));
		topPanel.add(lblField, "cell 0 1");
		
		txtField = new JTextField();
		txtField.setMinimumSize(new Dimension(6, 18));
		txtField.setFont(new Font("Tahoma", Font.PLAIN, 11));
		txtField.setPreferredSize(new Dimension(6, 18));
		topPanel.add(txtField, "cell 2 1 7 1,growx,aligny center");
		txtField.setColumns(10);
		
		lblGridType = new JLabel("Grid Type");
		lblGridType.setFont(new Font("Tahoma", Font.PLAIN, 11));
		topPanel.add(lblGridType, "cell 0 2");
		

		gridType = new JComboBox();
		gridType.setEditable(true);
		gridType.setMaximumSize(new Dimension(60, 18));
		// Choosing a grid type swaps the format hint in gridLabel and blanks both grid boxes and
		// both lat/lng boxes, so nothing from the previous system stays on screen. This also runs
		// when code calls setSelectedItem, so the type must be set before the grids are filled, as
		// load does.
		gridType.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				
				// Exceptions from the label lookups, including a null selection, are swallowed
				// here so the four boxes below are still cleared.
				try {				
					if (gridType.getSelectedItem().equals("DLS")) {
						gridLabel.setText(DlsLocation.getLabel());
						gridLabel.setToolTipText(DlsLocation.getToolTip());		
					} else if (gridType.getSelectedItem().equals("BCNTS")) {
						gridLabel.setText(BcntsLocation.getLabel());
						gridLabel.setToolTipText(BcntsLocation.getToolTip());
					} else if (gridType.getSelectedItem().equals("UWI")) {
						gridLabel.setText(UwiLocation.getLabel());
						gridLabel.setToolTipText(UwiLocation.getToolTip());
					} else {
						gridLabel.setText(null);
					}
				} catch (Exception e1) {}
				
				sgridText.setText(null);
				dgridText.setText(null);
				sLatLngText.setText(null);
				dLatLngText.setText(null);							
			}
		});
		// These three strings are the only types that sgridUpdate and dgridUpdate convert,
		// compared exactly. Any other value leaves the lat/lng boxes blank.
		gridType.setModel(new DefaultComboBoxModel(new String[] {"DLS", "BCNTS", "UWI"}));
		gridType.setFont(new Font("Tahoma", Font.PLAIN, 11));
		gridType.setPreferredSize(new Dimension(30, 18));
		topPanel.add(gridType, "flowx,cell 2 2,growx,aligny center");
		
		gridLabel = new JLabel("XXX/LL-SS-TTT-RRWM/EEE");
		gridLabel.setMinimumSize(new Dimension(160, 18));
		gridLabel.setMaximumSize(new Dimension(160, 18));
		gridLabel.setFont(new Font("Tahoma", Font.PLAIN, 11));
		// The lookup is wrapped so a failure leaves the label without a tooltip instead of
		// stopping construction. clear() at the end of the constructor replaces the label text
		// with DlsLocation.getLabel().
		try {gridLabel.setToolTipText(DlsLocation.getToolTip());} catch(Exception e3){}
		topPanel.add(gridLabel, "cell 3 2 2 1");
		
		lblSurface = new JLabel("Surface Grid");
		lblSurface.setFont(new Font("Tahoma", Font.PLAIN, 11));
		topPanel.add(lblSurface, "cell 0 3,aligny center");
		
		sgridText = new JTextField();
		// Conversion runs when the box loses focus, not on each keystroke. A parse failure from
		// sgridUpdate ends up here and its message goes to the status bar. The lat/lng box stays
		// blank because sgridUpdate empties it first.
		sgridText.addFocusListener(new FocusAdapter() {			
			public void focusLost(FocusEvent e) {
				StatusBar.clear();
				try {sgridUpdate();} catch (Exception e1) {StatusBar.set(StatusBar.ERR,e1.getMessage());}				
			}
		});
		sgridText.setPreferredSize(new Dimension(6, 18));
		sgridText.setFont(new Font("Tahoma", Font.PLAIN, 11));
		sgridText.setMinimumSize(new Dimension(6, 18));
		topPanel.add(sgridText, "cell 2 3 3 1,growx,aligny center");
		sgridText.setColumns(10);
		
		lblLatlong = new JLabel("Surface Lat/Lng");
		lblLatlong.setFont(new Font("Tahoma", Font.PLAIN, 11));
		topPanel.add(lblLatlong, "cell 0 4,aligny center");
		
		sLatLngText = new JTextField();
		sLatLngText.setPreferredSize(new Dimension(6, 18));
		sLatLngText.setFont(new Font("Tahoma", Font.PLAIN, 11));
		sLatLngText.setMinimumSize(new Dimension(6, 18));
		// This box is read-only and is filled only by sgridUpdate. store refuses to save while it
		// is empty, so a surface grid must convert before a save can succeed.
		sLatLngText.setEditable(false);
		topPanel.add(sLatLngText, "cell 2 4 7 1,growx,aligny center");
		sLatLngText.setColumns(10);
		
		lblDownhole = new JLabel("Downhole Grid");
		lblDownhole.setFont(new Font("Tahoma", Font.PLAIN, 11));
		topPanel.add(lblDownhole, "cell 0 5");
		
		dgridText = new JTextField();
		dgridText.setPreferredSize(new Dimension(6, 18));
		// Uses the same focus-loss conversion as the surface grid, filling dLatLngText through
		// dgridUpdate.
		dgridText.addFocusListener(new FocusAdapter() {
			public void focusLost(FocusEvent e) {
				StatusBar.clear();
				try {dgridUpdate();} catch (Exception e1) {StatusBar.set(StatusBar.ERR,e1.getMessage());}
			}
		});
		dgridText.setFont(new Font("Tahoma", Font.PLAIN, 11));
		dgridText.setMinimumSize(new Dimension(6, 18));
		topPanel.add(dgridText, "cell 2 5 7 1,growx,aligny center");
		dgridText.setColumns(10);
		
		lblDownholeLatlng = new JLabel("Downhole Lat/Lng");
		topPanel.add(lblDownholeLatlng, "cell 0 6");
		
		dLatLngText = new JTextField();
		dLatLngText.setMinimumSize(new Dimension(6, 18));
		dLatLngText.setPreferredSize(new Dimension(6, 18));
		dLatLngText.setEditable(false);
		topPanel.add(dLatLngText, "cell 2 6 7 1,growx");
		dLatLngText.setColumns(10);
		
		lblLocationType = new JLabel("Location Type");
		lblLocationType.setFont(new Font("Tahoma", Font.PLAIN, 11));
		topPanel.add(lblLocationType, "cell 0 7");
		
		cmbxLocType = new JComboBox();
		cmbxLocType.setMinimumSize(new Dimension(6, 18));
		cmbxLocType.setEditable(true);
		cmbxLocType.setFont(new Font("Tahoma", Font.PLAIN, 11));
		cmbxLocType.setPreferredSize(new Dimension(30, 18));
		// The leading empty string is index 0, which clear() selects. An empty type is skipped
		// when the location name is assembled.
		cmbxLocType.setModel(new DefaultComboBoxModel(new String[] {"", "Office", "Gas Well", "Oil Well", "Gas Plant", "Oil Battery", "Block Valve", "Group Header", "Compressor", "Pump Station", "Field Office", "PAD Site", "Satellite", "Water Injection", "Source Well", "Steam Injection", "Monitoring Well", "Loading Terminal", "Tank Farm", "Repeater"}));
		topPanel.add(cmbxLocType, "cell 2 7 3 1,growx,aligny center");
		
		txtLocQual = new JTextField();
		txtLocQual.setFont(new Font("Tahoma", Font.PLAIN, 11));
		txtLocQual.setMinimumSize(new Dimension(6, 18));
		topPanel.add(txtLocQual, "cell 5 7 4 1,growx,aligny center");
		txtLocQual.setColumns(10);
		
		lblLocationName = new JLabel("Location Name");
		lblLocationName.setFont(new Font("Tahoma", Font.PLAIN, 11));
		topPanel.add(lblLocationName, "cell 0 8");
		
		txtLocName = new JTextField();
		// Height is capped at 18 so the row does not stretch. The set-name icon is later added to
		// the same cell and aligned right over it.
		txtLocName.setMaximumSize(new Dimension(Integer.MAX_VALUE, 18));
		txtLocName.setPreferredSize(new Dimension(6, 18));
		txtLocName.setFont(new Font("Tahoma", Font.PLAIN, 11));
		txtLocName.setMinimumSize(new Dimension(6, 18));
		topPanel.add(txtLocName, "flowx,cell 2 8 7 1,growx,aligny center");
		txtLocName.setColumns(10);
		
		lblComment = new JLabel("Comment");
		lblComment.setFont(new Font("Tahoma", Font.PLAIN, 11));
		topPanel.add(lblComment, "cell 0 9,growx,aligny top");
		
		scrollPane = new JScrollPane();
		topPanel.add(scrollPane, "cell 2 9 7 1,growx,aligny top");
		
		commentText = new JTextArea();		
		commentText.setFont(new Font("Tahoma", Font.PLAIN, 11));
		commentText.setBorder(null);
		commentText.setRows(7);
		scrollPane.setViewportView(commentText);
		
		lblEntry = new JLabel("Entry");
		lblEntry.setPreferredSize(new Dimension(26, 18));
		topPanel.add(lblEntry, "cell 0 10");
		
		cmbxEntry = new JComboBox();
		cmbxEntry.setModel(new DefaultComboBoxModel(new String[] {"", "North", "East", "West", "South"}));
		cmbxEntry.setPreferredSize(new Dimension(28, 18));
		topPanel.add(cmbxEntry, "cell 2 10,growx");
		
		lblDataAccess = new JLabel("Data");
		lblDataAccess.setMinimumSize(new Dimension(42, 14));
		lblDataAccess.setPreferredSize(new Dimension(42, 14));
		lblDataAccess.setFont(new Font("Tahoma", Font.PLAIN, 11));
		topPanel.add(lblDataAccess, "flowx,cell 4 10");
		
		lblElevation = new JLabel("Elevation");
		lblElevation.setToolTipText("Elevation above sea level (m).  Used to calculate pressure.");
		topPanel.add(lblElevation, "cell 0 11");
		
		txtElev = new JTextField();
		// Leaving the elevation box recomputes the derived pressure. elevationUpdate reports its
		// own errors, so no try is needed here.
		txtElev.addFocusListener(new FocusAdapter() {
			public void focusLost(FocusEvent e) {
				StatusBar.clear();			
				elevationUpdate();
			}
		});
		txtElev.setMinimumSize(new Dimension(6, 18));
		txtElev.setPreferredSize(new Dimension(6, 18));
		topPanel.add(txtElev, "cell 2 11,growx");
		txtElev.setColumns(10);
		
		lblPressure = new JLabel("Pressure");
		lblPressure.setToolTipText("Pressure (kPa) derived from elevation.");
		topPanel.add(lblPressure, "flowx,cell 4 11");
		
		lblActualLatlng = new JLabel("Actual Lat/Lng");
		lblActualLatlng.setFont(new Font("Tahoma", Font.PLAIN, 11));
		topPanel.add(lblActualLatlng, "cell 0 12");
		
		aLatLngText = new JTextField();
		aLatLngText.setPreferredSize(new Dimension(6, 18));
		aLatLngText.setFont(new Font("Tahoma", Font.PLAIN, 11));
		aLatLngText.setMinimumSize(new Dimension(6, 18));
		topPanel.add(aLatLngText, "cell 2 12 7 1,growx");
		aLatLngText.setColumns(10);
		
		lblGpsLatlng = new JLabel("GPS Lat/Lng");
		lblGpsLatlng.setFont(new Font("Tahoma", Font.PLAIN, 11));
		topPanel.add(lblGpsLatlng, "cell 0 13");
		
		gLatLngText = new JTextField();
		gLatLngText.setPreferredSize(new Dimension(6, 18));
		gLatLngText.setMinimumSize(new Dimension(6, 18));
		gLatLngText.setFont(new Font("Tahoma", Font.PLAIN, 11));
		topPanel.add(gLatLngText, "cell 2 13 7 1,growx");
		gLatLngText.setColumns(10);
		
		lblActualElevation = new JLabel("Actual Elevation");
		lblActualElevation.setFont(new Font("Tahoma", Font.PLAIN, 11));
		topPanel.add(lblActualElevation, "cell 0 14");
		
		aElevText = new JTextField();
		aElevText.setPreferredSize(new Dimension(6, 18));
		aElevText.setMaximumSize(new Dimension(60,18));
		aElevText.setMinimumSize(new Dimension(6, 18));
		aElevText.setFont(new Font("Tahoma", Font.PLAIN, 11));
		topPanel.add(aElevText, "flowx,cell 2 14,alignx left,aligny center");
		aElevText.setColumns(10);
		
		lblGpsElevation = new JLabel("GPS Elevation");
		lblGpsElevation.setFont(new Font("Tahoma", Font.PLAIN, 11));
		topPanel.add(lblGpsElevation, "flowx,cell 4 14,alignx left");
		
		lblUser = new JLabel("User");
		lblUser.setFont(new Font("Tahoma", Font.PLAIN, 11));
		topPanel.add(lblUser, "cell 0 15");
		
		userText = new JTextField();
		userText.setPreferredSize(new Dimension(6, 18));
		userText.setFont(new Font("Tahoma", Font.PLAIN, 11));
		userText.setMinimumSize(new Dimension(6, 18));
		userText.setEditable(false);
		topPanel.add(userText, "cell 2 15 7 1,growx,aligny center");
		userText.setColumns(10);
		
		lblUrl = new JLabel("URL");
		lblUrl.setFont(new Font("Tahoma", Font.PLAIN, 11));
		topPanel.add(lblUrl, "cell 0 16");
		
		urlCombo = new JComboBox();
		urlCombo.setMinimumSize(new Dimension(6, 18));
		urlCombo.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseExited(MouseEvent e) {
				StatusBar.clear();			
			}
		});
		// Runs for every action on the editable combo, but only a committed edit gets past the
		// check below.
		urlCombo.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				
				// "comboBoxEdited" is the command an editable JComboBox sends when typed text is
				// committed. Picking from the list sends a different command, which is ignored
				// here.
				if (!(e.getActionCommand().equals("comboBoxEdited"))) return;	
				
				Object item = urlCombo.getSelectedItem();
				// Removing and then adding moves the entry to the end. For new text the remove
				// finds nothing and the add appends it. With list [a, b], committing c gives [a,
				// b, c], and re-committing a gives [b, a]. store saves this order.
				urlCombo.removeItem(item);
				urlCombo.addItem(item);	
				StatusBar.clear();
			}
		});
		urlCombo.setEditable(true);
		urlCombo.setFont(new Font("Tahoma", Font.PLAIN, 11));
		urlCombo.setPreferredSize(new Dimension(30, 18));	
		topPanel.add(urlCombo, "cell 2 16 5 1,growx,aligny center");
		
				
		goNext = new JLabel("");
		goNext.setToolTipText("<html>\r\nClick this to navigate to the URL using the default browser. <br>\r\nIf the URL is a PDF then open it with Adobe Reader.<br>\r\n If the URL is a text file then open it with Notepad.\r\n</html>");
		goNext.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				// Nothing is opened when no URL is selected or typed.
				if (urlCombo.getSelectedItem() == null) return;
				String url = urlCombo.getSelectedItem().toString().trim();				
				// Prepares two forms of the same text: slashes replace backslashes for opening as
				// a file, and %20 replaces spaces for browsing. For example, C:\docs\a b.pdf
				// becomes C:/docs/a b.pdf and C:\docs\a%20b.pdf.
				String urlOpen = url.replaceAll("\\\\", "/");
				String urlBrowser = url.replaceAll(" ", "%20");
				
				Desktop desktop = Desktop.getDesktop();
				
				// Browsing is tried first. A backslash is illegal in a URI, so a Windows path like
				// the one above throws here and falls through to opening the file.
				try {
					desktop.browse(new URI(urlBrowser));
					StatusBar.clear();
					
				} catch (Exception e1) {
					// The fallback lets the desktop open the file with its associated program. The
					// error is shown only if both attempts fail.
					try {
						desktop.open(new File(urlOpen));
					} catch (Exception e2) {
						StatusBar.set(StatusBar.ERR,"Can't open URL.");
					}
				}
			}
		});
		goNext.setIconTextGap(0);
		goNext.setFont(new Font("Tahoma", Font.PLAIN, 11));
		goNext.setBorder(null);
		// Icons are looked up by name at the root of the class path.
		goNext.setIcon(new ImageIcon(EditPanel.class.getClassLoader().getResource("go-next.png")));		
		topPanel.add(goNext, "flowx,cell 7 16 2 1,alignx right,aligny center");
		
		editCut = new JLabel("");
		editCut.setToolTipText("<html>\r\nClick this to delete the URL from the drop down list.\r\n</html>");
		editCut.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				// Removes whichever entry is selected. With an empty list the selection is null
				// and the list is left as it is.
				urlCombo.removeItem(urlCombo.getSelectedItem());
			}
		});
		editCut.setIconTextGap(0);
		editCut.setFont(new Font("Tahoma", Font.PLAIN, 11));
		editCut.setBorder(null);
		editCut.setIcon(new ImageIcon(EditPanel.class.getClassLoader().getResource("edit-cut.png")));
		topPanel.add(editCut, "cell 7 16 2 1,alignx right,aligny center");
		
		
		gElevText = new JTextField();
		gElevText.setMaximumSize(new Dimension(60,18));
		gElevText.setPreferredSize(new Dimension(50, 18));
		gElevText.setMinimumSize(new Dimension(6, 18));
		gElevText.setFont(new Font("Tahoma", Font.PLAIN, 11));
		topPanel.add(gElevText, "cell 4 14,growx,aligny center");
		gElevText.setColumns(10);
		
		cmbxData = new JComboBox();
		cmbxData.setMaximumSize(new Dimension(1000, 18));
		cmbxData.setModel(new DefaultComboBoxModel(new String[] {"Private", "Public", "Semi-Private"}));
		cmbxData.setFont(new Font("Tahoma", Font.PLAIN, 11));
		cmbxData.setPreferredSize(new Dimension(25, 18));
		topPanel.add(cmbxData, "cell 4 10,growx");
		
		txtPressure = new JTextField();
		txtPressure.setMaximumSize(new Dimension(Integer.MAX_VALUE, 18));
		txtPressure.setMinimumSize(new Dimension(6, 18));
		txtPressure.setEditable(false);
		txtPressure.setPreferredSize(new Dimension(6, 18));
		topPanel.add(txtPressure, "cell 4 11,growx");
		txtPressure.setColumns(10);
		
		
		lblSetLocationName = new JLabel("");
		lblSetLocationName.setToolTipText("<html>\r\nClick this to set the location name by combining company, surface grid,<br>\r\nlocation type, and the location type qualifier.\r\n</html>");
		lblSetLocationName.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				// Builds the name from up to four parts, each added only when its box is
				// non-empty. separator holds what goes before the next part, so the first part
				// gets none. Company and grid are followed by " -- " and the type by one space.
				// For example, company ABC, grid G, type Gas Well and qualifier 2 give "ABC -- G
				// -- Gas Well 2"; with no company the result is "G -- Gas Well 2".
				String separator = "";
				String locName = "";
				
				if (companyText.getText().length() != 0) {
					locName = companyText.getText().trim();
					separator = " -- ";
				}	
				
				if (sgridText.getText().length() != 0) { 
					locName = locName + separator + sgridText.getText().trim();
					separator = " -- ";
				}
				
				if (cmbxLocType.getSelectedItem().toString().length() != 0) {
					locName = locName + separator + cmbxLocType.getSelectedItem().toString().trim();
					separator = " ";
				}	
				
				if (txtLocQual.getText().length() != 0) {
					locName = locName + separator + txtLocQual.getText().trim();				
				}
				
				txtLocName.setText(locName);				
			}
		});
		lblSetLocationName.setIcon(new ImageIcon(EditPanel.class.getClassLoader().getResource("edit-clear.png")));
		topPanel.add(lblSetLocationName, "cell 2 8 7 1,alignx right,aligny center");
		
		

		// Has one growing column; the four buttons flow side by side in cell 0 0 in the order they
		// are added.
		bottomPanel = new JPanel();
		bottomPanel.setLayout(new MigLayout("inset 5 0 0 0", "[270.00,grow]", "[]"));
		add(bottomPanel, "cell 0 1,grow");
		
		saveButton = new JButton("Save");
		saveButton.setToolTipText("Save the location to the database.");
		saveButton.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseExited(MouseEvent e) {
				StatusBar.clear();
			}
		});
		// store throws on the first failed check, so each click reports one problem and nothing
		// reaches the database until every check passes.
		saveButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				
				try {				
					store();
					StatusBar.set(StatusBar.OK,"Location stored in database.");					
				} catch (Exception e1) {
					StatusBar.set(StatusBar.ERR,e1.getMessage());
				}
			}
		});
		saveButton.setFont(new Font("Tahoma", Font.PLAIN, 11));
		bottomPanel.add(saveButton, "flowx,cell 0 0");
		
		clearButton = new JButton("Clear");
		clearButton.setToolTipText("Clear input, output, and error text.");
		clearButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				clear();
			}
		});
		clearButton.setFont(new Font("Tahoma", Font.PLAIN, 11));
		bottomPanel.add(clearButton, "cell 0 0");
		
		
		deleteButton = new JButton("Delete");
		deleteButton.setToolTipText("Remove the location from the database.");
		deleteButton.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseExited(MouseEvent e) {
				StatusBar.clear();
			}
		});
		// delete throws when no stored record is on screen, and its message then replaces the
		// success text.
		deleteButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				
				try {				
					delete();
					StatusBar.set(StatusBar.OK,"Location removed from database.");					
				} catch (Exception e1) {
					StatusBar.set(StatusBar.ERR,e1.getMessage());
				}
				
			}
		});
		deleteButton.setFont(new Font("Tahoma", Font.PLAIN, 11));
		bottomPanel.add(deleteButton, "cell 0 0");
			
		mapButton = new JButton("Map");
		mapButton.setToolTipText("<html>\r\nRight click and select an option to create a map.  Next<br>\r\ntime the map button is clicked that option will be used<br>\r\nby default.<br>\r\n<br>\r\nIf Google is selected the default browser will be started<br>\r\nand a Google Map will be displayed.<br>\r\n<br>\r\n If GPX is selected a GPX file will be created.  If GPI is selected a <br>\r\nGPI file will be created.  If nRoute is selected a file of nRoute<br>\r\nmap data will be created.  If MobilePC is selected a file of<br>\r\nMobilePC map data will be created.<br>  \r\n<br>\r\nThe file pathname can be set using <br>\r\nTools > Preferences in advance of clicking the map<br>\r\nbutton.\r\n<html> ");
		mapButton.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseExited(MouseEvent e) {
				StatusBar.clear();
			}
		});
		// addPopup attaches the menu to the Map button, so a right-click shows the export choices
		// while a plain click runs the action listener further down.
		popupMenu = new JPopupMenu();
		addPopup(mapButton, popupMenu);
				
		googleItem = new JRadioButtonMenuItem("Google");
		buttonGroup.add(googleItem);
		// Pressing a menu item exports at once and then marks that item selected, so a later plain
		// click on Map repeats the same export.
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
		buttonGroup.add(gpxItem);
		gpxItem.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				
				try {
					gpxMap(LocatorPreferences.getGpxFname());
				} catch (Exception e1) {
					StatusBar.set(StatusBar.ERR,e1.getMessage());	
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
					StatusBar.set(StatusBar.ERR,e1.getMessage());	
				}
				
				gpiItem.setSelected(true);
			}
		});
		buttonGroup.add(gpiItem);
		popupMenu.add(gpiItem);
		
		// The nRoute choice writes through gpxMap with its own file name from preferences.
		// Likewise, MobilePC below goes through gpiMap.
		nRouteItem = new JRadioButtonMenuItem("nRoute");
		nRouteItem.setFont(new Font("Tahoma", Font.PLAIN, 11));
		nRouteItem.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				try {
					gpxMap(LocatorPreferences.getNrouteFname());
				} catch (Exception e1) {
					StatusBar.set(StatusBar.ERR,e1.getMessage());	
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
					gpiMap(LocatorPreferences.getMobilePcFname());
				} catch (Exception e1) {
					StatusBar.set(StatusBar.ERR,e1.getMessage());	
				}
				
				mobilePcItem.setSelected(true);
			}
		});
		buttonGroup.add(mobilePcItem);
		popupMenu.add(mobilePcItem);		
				
		// Dispatches on the selected item in the group. Exceptions from the preference lookups, or
		// from the elevation parse inside the exporters, land in the catch and are shown.
		mapButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {				
				try {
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
					StatusBar.set(StatusBar.ERR,e1.getMessage());
				}				 
			}
		});
		mapButton.setFont(new Font("Tahoma", Font.PLAIN, 11));
		bottomPanel.add(mapButton, "cell 0 0");		
			
		// Resets every box and locId to the empty starting state; this also reads the user from
		// preferences.
		clear();

	}	
	
	/**
	 * Trims the value before selecting it. Selecting fires the grid-type listener, which blanks
	 * the grid and lat/lng boxes, so call this before setGrid.
	 */
	public void setGridType(String gridType) {
		this.gridType.setSelectedItem(gridType.trim());
	}
	
	public String getGridType() {
		return this.gridType.getSelectedItem().toString().trim();
	}
	
	/**
	 * Writes the grid and converts it at once. Either the surface lat/lng box is filled or the
	 * conversion exception reaches the caller. The grid type must already be set.
	 */
	public void setGrid(String grid) throws Exception { 
		this.sgridText.setText(grid);
		sgridUpdate();		
	}
	
	public String getGrid() {
		return this.sgridText.getText().trim();
	}
	
	public void setCompany(String company) {
		this.companyText.setText(company);
	}
	
	public void setField(String field) {
		this.txtField.setText(field);
	}
	
	public void setLocation(String location) {
		this.txtLocName.setText(location);
	}

	
	/***********************************************************************************
	 * Store location from the GUI to the database.												*
	 ***********************************************************************************/
	public void store() throws Exception {
		
		// Builds a fresh Location from the boxes. The checks below throw with a user-facing
		// message before anything is written; on success, LocatorDB.store fills the id that
		// becomes locId.
		Location loc = new Location();
		loc.setCompany(companyText.getText());
		loc.setField(txtField.getText());
		loc.setLocName(txtLocName.getText());
		loc.setLocQual(txtLocQual.getText());
		loc.setLocType(cmbxLocType.getSelectedItem().toString());
		loc.setComment(commentText.getText());
		
		// The surface lat/lng is only checked here, not saved. Only sgridUpdate fills that
		// read-only box, so this requires a surface grid that converted.
		if (sLatLngText.getText().length() == 0) {
			throw new Exception("Latitude and longitude must have values.");
		}
		
		if (sgridText.getText().trim().length() == 0) {
			throw new Exception("Grid coordinate must have a value.");
		}
		loc.setSgrid(sgridText.getText().trim());
		loc.setGridType(gridType.getSelectedItem().toString());		
		
		// An empty elevation is stored as NaN, which load tests with isNaN to leave the box empty.
		// Text that Double.valueOf cannot parse throws with the message below.
		try {
			if (txtElev.getText().trim().length() == 0) {
				loc.setElev(Double.NaN);
			} else {
				loc.setElev(Double.valueOf(txtElev.getText().trim()));
			}
		} catch (Exception e) {
			throw new Exception("Elevation must be numeric and in the range 0 to 5000.");
		}
		// Pressure is read back from the derived box, not recomputed. The box is empty whenever
		// the elevation was blank or rejected by elevationUpdate.
		try {
			if (txtPressure.getText().trim().length() == 0) {
				loc.setPressure(Double.NaN);
			} else {
				loc.setPressure(Double.valueOf(txtPressure.getText().trim()));
			}			
		} catch (Exception e) {
			throw new Exception("Pressure must be numeric.");
		}
		
		// One GeoLocation is reused for every pair. Each setDD replaces the previous values before
		// they are read.
		GeoLocation geo = new GeoLocation();
		// NaN is set first so an empty box stores no value. geo.setDD may throw on malformed text,
		// and that exception leaves store unchanged.
		loc.setAlat(Double.NaN);
		loc.setAlng(Double.NaN);
		if (aLatLngText.getText().trim().length() != 0) {			
			geo.setDD(aLatLngText.getText().trim());
			loc.setAlat(geo.getLatitude());
			loc.setAlng(geo.getLongitude());
		}
				
		loc.setGlat(Double.NaN);
		loc.setGlng(Double.NaN);
		if (gLatLngText.getText().trim().length() != 0) {
			geo.setDD(gLatLngText.getText().trim());
			loc.setGlat(geo.getLatitude());
			loc.setGlng(geo.getLongitude());
		}
		
		// The downhole grid and lat/lng are stored as the form shows them; empty boxes store empty.
		loc.setDlat(Double.NaN);
		loc.setDlng(Double.NaN);
		loc.setDgrid(dgridText.getText().trim());
		if (dLatLngText.getText().trim().length() != 0) {
			geo.setDD(dLatLngText.getText().trim());
			loc.setDlat(geo.getLatitude());
			loc.setDlng(geo.getLongitude());
		}
		
		// Each elevation must parse and lie within 0 to 5000 inclusive. The bare exception thrown
		// for an out-of-range value is caught just below, so both failures share one message. For
		// example, 5000 passes while 5000.1 and -1 fail.
		try {
			loc.setAelev(Double.NaN);
			if (aElevText.getText().trim().length() != 0) {
				loc.setAelev(Double.valueOf(aElevText.getText().trim()));
				if (loc.getAelev() < 0 || loc.getAelev() > 5000.0) {
					throw new Exception();
				}
			}					
		} catch (Exception e) {
			throw new Exception("Actual elevation must be numeric and in the range 0 to 5000.");
		}
		try {
			loc.setGelev(Double.NaN);
			if (gElevText.getText().trim().length() != 0) {
				loc.setGelev(Double.valueOf(gElevText.getText().trim()));
				if (loc.getGelev() < 0 || loc.getGelev() > 5000.0) {
					throw new Exception();
				}
			}						
		} catch (Exception e) {
			throw new Exception("GPS elevation must be numeric and in the range 0 to 5000.");
		}
		
		// This trimmed value replaces the untrimmed one set earlier, so the trimmed type is what
		// gets stored.
		loc.setGridType(gridType.getSelectedItem().toString().trim());
			
		String separator = "";
		String url = "";
		
		// Joins all list entries, not just the selected one, with newlines in list order; load
		// splits on the same character. For example, entries a and b are stored as "a\nb".
		for (int i = 0; i < urlCombo.getItemCount(); i++) {
			url = url + separator + urlCombo.getItemAt(i).toString().trim();
			separator = "\n";
		} 
		loc.setUrl(url);
		
		// Access codes: 0 = private, 1 = public, 2 = semi-private.
		if (cmbxData.getSelectedItem().equals("Private")) {
			loc.setAccess(0);
		} else if (cmbxData.getSelectedItem().equals("Public")) {
			loc.setAccess(1);
		} else if (cmbxData.getSelectedItem().equals("Semi-Private")) {
			loc.setAccess(2);
		}
				
		// The user name is refreshed from preferences into the read-only box and must not be
		// blank. The saved user is always the current one, not the one shown when the record was
		// loaded.
		userText.setText(LocatorPreferences.getUser());
		if (userText.getText().trim().length() == 0) {
			throw new Exception("User name must have a value.");
		}
		loc.setUserId(userText.getText().trim());
			
		loc.setEntry(cmbxEntry.getSelectedItem().toString());
		
		// Every save marks the record as not deleted.
		loc.setDeleted(false);	
			
		// After this call locId takes the id from loc, so a following delete targets the record
		// just saved.
		LocatorDB.store(loc);
		locId = loc.getLocId();		
		
	}
	
	public void delete() throws Exception {
		
		// A locId of 0 marks that no stored record is on screen; clear resets it to this value.
		if (locId == 0) {
			throw new Exception("This location can't be deleted because it hasn't been created yet.");
		}
		
		LocatorDB.delete(locId);
		
	} 
	
	
	/***********************************************************************************
	 * Load selected location into the GUI.														*
	 ***********************************************************************************/
	public void load(int locId) throws Exception {
		
		// Only the id is set before LocatorDB.load fills in the rest of the Location.
		Location loc = new Location();
		loc.setLocId(locId);
		LocatorDB.load(loc);
				
		companyText.setText(loc.getCompany());
		txtField.setText(loc.getField());
		txtLocName.setText(loc.getLocName());
		txtLocQual.setText(loc.getLocQual());
		cmbxLocType.setSelectedItem(loc.getLocType());
		commentText.setText(loc.getComment());
		
		// A lat/lng pair is shown only when both halves are present; NaN in either half leaves the
		// box empty. The same GeoLocation is refilled for each pair before getDD reads it.
		GeoLocation geo = new GeoLocation();		
		if (Double.isNaN(loc.getAlat()) || Double.isNaN(loc.getAlng())) {
			aLatLngText.setText(null);
		} else {
			geo.setLatitude(loc.getAlat());
			geo.setLongitude(loc.getAlng());
			aLatLngText.setText(geo.getDD());
		}			
		if (Double.isNaN(loc.getGlat()) || Double.isNaN(loc.getGlng())) {
			gLatLngText.setText(null);
		} else {
			geo.setLatitude(loc.getGlat());
			geo.setLongitude(loc.getGlng());
			gLatLngText.setText(geo.getDD());
		}
		
		// Order matters here: selecting the grid type fires its listener, which blanks the grid
		// boxes, so the grids are written only afterwards. The lat/lng boxes are then recomputed
		// from the grids by the update methods rather than read from the record. A conversion
		// failure throws out of load, leaving the remaining boxes and locId not updated.
		gridType.setSelectedItem(loc.getGridType().trim());
		sgridText.setText(loc.getSgrid());
		dgridText.setText(loc.getDgrid());
		sgridUpdate();
		dgridUpdate();
		
		if (Double.isNaN(loc.getAelev())) {
			aElevText.setText(null);
		} else {
			// "%6.1f" rounds to one decimal and pads to six characters, so 12.34 shows as "
			// 12.3". store trims before parsing, so the padding does not matter.
			aElevText.setText(String.format("%6.1f", loc.getAelev()));
		}
		if (Double.isNaN(loc.getGelev())) {
			gElevText.setText(null);
		} else {
			gElevText.setText(String.format("%6.1f", loc.getGelev()));
		}
		
		// Rebuilds the list from the newline-joined text that store saved, keeping the stored
		// order, and selects the first entry.
		urlCombo.removeAllItems();
		if (loc.getUrl().trim().length() != 0) {
			String url[] = loc.getUrl().trim().split("\n");		
			for (int i = 0; i < url.length; i++) {
				urlCombo.insertItemAt(url[i], i);
			}
			urlCombo.setSelectedItem(url[0]);
		} 
		
		if (Double.isNaN(loc.getElev())) {
			txtElev.setText(null);
		} else {
			txtElev.setText(String.format("%6.1f", loc.getElev()));			
		}
		// Recomputes the pressure from the elevation just shown instead of using the stored
		// pressure.
		elevationUpdate();
		
		// Access values other than 0, 1 or 2 leave the previous selection in place.
		switch (loc.getAccess()) {
		case 0:
			cmbxData.setSelectedItem("Private");
			break;
		case 1:
			cmbxData.setSelectedItem("Public");
			break;
		case 2:
			cmbxData.setSelectedItem("Semi-Private");
			break;
		}		
		userText.setText(loc.getUserId().trim());
		cmbxEntry.setSelectedItem(loc.getEntry().trim());
		
		// locId is assigned last, so it changes only when every step above succeeded.
		this.locId = locId; 
			
	}

	
	/***********************************************************************************
	 * Clear input, output, and error fields.													*
	 ***********************************************************************************/
	public void clear() {		
		
		// Empties every box. The combos return to index 0, which is the empty entry for type and
		// entry and "Private" for data.
		companyText.setText(null);
		txtField.setText(null);
		txtLocQual.setText(null);
		cmbxLocType.setSelectedIndex(0);
		txtLocName.setText(null);
		commentText.setText(null);
		aLatLngText.setText(null);
		gLatLngText.setText(null);		
		
		gridType.setSelectedItem("DLS");
		gridLabel.setText(DlsLocation.getLabel());
		sgridText.setText(null);
		sLatLngText.setText(null);
		dgridText.setText(null);
		dLatLngText.setText(null);	
		
		txtElev.setText(null);
		txtPressure.setText(null);		
		aElevText.setText(null);
		gElevText.setText(null);
		
		urlCombo.removeAllItems();
		
		// A failure to read the user preference is ignored here and the previous user text stays.
		// store reads the preference again and fails at that point instead.
		try {
			userText.setText(LocatorPreferences.getUser());
		} catch (Exception e) {
		}
		
		cmbxData.setSelectedIndex(0);
		cmbxEntry.setSelectedIndex(0);
		
		// Setting 0 marks that no stored record is on screen, so delete will refuse.
		locId = 0;					
	} 
	
	
	/*******************************************************************************
	 * Update the surface lat/lng based on the entered grid.						   *
	 *******************************************************************************/
	private void sgridUpdate() throws Exception {
						
		// The lat/lng box is emptied before any conversion, so it stays empty if the grid classes
		// throw. An empty grid returns here without counting a conversion.
		sLatLngText.setText(null);			
		StatusBar.clear();
					
		if (sgridText.getText().trim().length() == 0) {
			return;
		}
		
		// The grid class parses the text, and its normalised form is written back into the box.
		// Its GeoLocation supplies the text shown through getDD. The type comparison is exact and
		// case-sensitive, so a typed type such as "dls" converts nothing but still reaches the
		// count below.
		if (gridType.getSelectedItem().equals("DLS")) {
			
			DlsLocation dls = new DlsLocation();				
			dls.setDLS(sgridText.getText());			
			sgridText.setText(dls.getDLS());			
			sLatLngText.setText(dls.getGeoLocation().getDD());
			
		} else if (gridType.getSelectedItem().equals("BCNTS")) {
				
			BcntsLocation bcnts = new BcntsLocation();
			bcnts.setBCNTS(sgridText.getText());
			sgridText.setText(bcnts.getBCNTS());			
			sLatLngText.setText(bcnts.getGeoLocation().getDD());
			
		} else if (gridType.getSelectedItem().equals("UWI")) {
				
			UwiLocation uwi = new UwiLocation();
			uwi.setUWI(sgridText.getText());
			sgridText.setText(uwi.getUWI());			
			sLatLngText.setText(uwi.getGeoLocation().getDD());
			
		}

		/************************ Increment conversion count. *************************/
		 if (!LocatorUI.license.isProduction()) {
			try {
				LocatorPreferences.incConvCount();
			} catch (Exception e1) {
				StatusBar.set(StatusBar.ERR, e1.getMessage());
				Alerts.setFile(ConvertPanel.class.getClassLoader().getResource("error-nolicense.txt").getFile());
				Alerts.setLock(true);
				
				return;
			}
		 }
		/***************************** End increment. **********************************/
		
	}
	

	/*******************************************************************************
	 * Update the downhole lat/lng based on the downhole grid.						   *
	 *******************************************************************************/
	private void dgridUpdate() throws Exception {
		
		// Mirrors sgridUpdate for the downhole pair, with the same blanking, the same exact type
		// comparison and the same count step.
		dLatLngText.setText(null);		
		StatusBar.clear();
		
		if (dgridText.getText().trim().length() == 0) {
			return;
		}
				
		if (gridType.getSelectedItem().equals("DLS")) {
			
			DlsLocation dls = new DlsLocation();				
			dls.setDLS(dgridText.getText());			
			dgridText.setText(dls.getDLS());			
			dLatLngText.setText(dls.getGeoLocation().getDD());
			
		} else if (gridType.getSelectedItem().equals("BCNTS")) {
				
			BcntsLocation bcnts = new BcntsLocation();
			bcnts.setBCNTS(dgridText.getText());
			dgridText.setText(bcnts.getBCNTS());			
			dLatLngText.setText(bcnts.getGeoLocation().getDD());
			
		} else if (gridType.getSelectedItem().equals("UWI")) {
				
			UwiLocation uwi = new UwiLocation();
			uwi.setUWI(dgridText.getText());
			dgridText.setText(uwi.getUWI());			
			dLatLngText.setText(uwi.getGeoLocation().getDD());
			
		}
		
		/************************ Increment conversion count. *************************/
		 if (!LocatorUI.license.isProduction()) {
			try {
				LocatorPreferences.incConvCount();
			} catch (Exception e1) {
				StatusBar.set(StatusBar.ERR, e1.getMessage());
				Alerts.setFile(ConvertPanel.class.getClassLoader().getResource("error-nolicense.txt").getFile());
				Alerts.setLock(true);
				
				return;
			}
		 }
		/***************************** End increment. **********************************/
		
	}
	
	/*******************************************************************************
	 * Derive pressure (kPa) from elevation (m) with a linear approximation.		   *
	 *******************************************************************************/
	private void elevationUpdate() {				
		// A blank elevation just clears the pressure. A parse failure or a value outside 0 to 5000
		// is caught below, shown with one message, and leaves the pressure empty, so store saves
		// NaN for it.
		try {
			if (txtElev.getText().trim().length() == 0) {
				txtPressure.setText(null);
				return;
			}
			double elevation = Double.valueOf(txtElev.getText());
			
			if (elevation < 0 || elevation > 5000.0) {
				throw new Exception("Elevation is out of range.");
			}
			// Pressure falls linearly by 0.0113 kPa per metre from 101.56 at sea level. For
			// example, 1000 m gives 101.56 - 11.3 = 90.26, shown as " 90.260" by "%7.3f", and 5000
			// m gives 45.06.
			double pressure = 101.56 - 0.0113 * elevation;
			txtPressure.setText(String.format("%7.3f", pressure));
		} catch (Exception e1) {
			StatusBar.set(StatusBar.ERR,"Elevation must be numeric and in the range 0 to 5000.");
			txtPressure.setText(null);
		}				
	}

	

	/*******************************************************************************
	 * Add popup menu.																*
	 *******************************************************************************/
	private static void addPopup(final Component component, final JPopupMenu popup) {
		// Both press and release are checked because isPopupTrigger is true on press on some
		// platforms and on release on others.
		component.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				if (e.isPopupTrigger()) {
					showMenu(e);
				}
			}
			@Override
			public void mouseReleased(MouseEvent e) {
				if (e.isPopupTrigger()) {
					showMenu(e);
				}
			}
			private void showMenu(MouseEvent e) {
				// Shows the menu at the click point, in the coordinates of the clicked component.
				popup.show(e.getComponent(), e.getX(), e.getY());
			}
		});
	}	

	
	/******************************************************************************
	 * Write the surface location to a GPX file.									   *
	 ******************************************************************************/
	private void gpxMap(String fname) {
		
		// Exports only the surface point; with no converted surface lat/lng there is nothing to
		// write.
		if (sLatLngText.getText().isEmpty()) {
			StatusBar.set(StatusBar.ERR,"No locations output to the map.");
			return;
		}
		
		GpxFile gpx = new GpxFile();
		gpx.setCreator("VelneDex Locator " + LocatorUI.appVersion.getFullVersion());
		
		// A failure reading the user from preferences stops the export before the file name is
		// checked.
		try {
			gpx.setAuthor(LocatorPreferences.getUser());
		} catch (Exception e) {
			StatusBar.set(StatusBar.ERR,e.getMessage());
			return;
		}
		
		// A null file name stops the export with a message asking for it to be set.
		if (fname == null) {
			StatusBar.set(StatusBar.ERR,"The map filename has not been set in the properties.");
			return;
		}
		
		gpx.setFileName(fname);		
		
		WayPoint wpt = new WayPoint();
		GeoLocation geoLocation = new GeoLocation();
		
		try {
			// Parses the lat/lng back from the displayed text, which is the text sgridUpdate
			// produced.
			geoLocation.setDD(sLatLngText.getText());
		} catch (Exception e) {
			StatusBar.set(StatusBar.ERR,"Lat/Long has incorrect format.");
			return;
		}
		wpt.setLat(geoLocation.getLatitude());
		wpt.setLng(geoLocation.getLongitude());
			
		// Elevation comes from the main elevation box, not the actual or GPS boxes. Text that
		// Double.valueOf cannot parse throws out of this method to the caller's catch.
		if (txtElev.getText().length() != 0) {
			wpt.setElev(Double.valueOf(txtElev.getText()));
		}
		
		// Only the first line of the comment is kept as the waypoint comment.
		if (commentText.getText().trim().length() != 0) {					
			String[] cmt = commentText.getText().split("\n");
			wpt.setComment(cmt[0].trim());
		}
		
		// A failure reading the symbol is reported, but the export continues without it.
		try {
			wpt.setSym(LocatorPreferences.getMapSym().trim());
		} catch (Exception e) {
			StatusBar.set(StatusBar.ERR,e.getMessage());
		}		
		
		// The location name is preferred; a blank name falls back to the surface grid text.
		if (!txtLocName.getText().trim().isEmpty()) {
			wpt.setName(txtLocName.getText().trim());
		} else {
			wpt.setName(sgridText.getText().trim());
		}			
		wpt.setType("location");	
		gpx.add(wpt);
		
		try {
			gpx.write();
		} catch (Exception e1) {
			StatusBar.set(StatusBar.ERR,"Error writing to the GPX file.");
			return;
		}
		StatusBar.set(StatusBar.OK,"One location was output to the GPX file.");
	}
	
	
	/******************************************************************************
	 * Write the surface location to a GPI file.									   *
	 ******************************************************************************/
	private void gpiMap(String fname) {
			
		// Follows the same steps as gpxMap, except that no creator or author is set and the point
		// is written through GpiFile.
		if (sLatLngText.getText().isEmpty()) {
			StatusBar.set(StatusBar.ERR,"No locations output to the map.");
			return;
		}
		
		GpiFile gpi = new GpiFile();
		
		if (fname == null) {
			StatusBar.set(StatusBar.ERR,"The map filename has not been set in the properties.");
			return;
		}
		
		gpi.setFileName(fname);		
		
		WayPoint wpt = new WayPoint();
		GeoLocation geoLocation = new GeoLocation();
		
		try {
			geoLocation.setDD(sLatLngText.getText());
		} catch (Exception e) {
			StatusBar.set(StatusBar.ERR,"Lat/Long has incorrect format.");
			return;
		}
		wpt.setLat(geoLocation.getLatitude());
		wpt.setLng(geoLocation.getLongitude());
				
		if (txtElev.getText().length() != 0) {
			wpt.setElev(Double.valueOf(txtElev.getText()));
		}
		
		if (commentText.getText().trim().length() != 0) {					
			String[] cmt = commentText.getText().split("\n");
			wpt.setComment(cmt[0].trim());
		}
		
		try {
			wpt.setSym(LocatorPreferences.getMapSym().trim());
		} catch (Exception e) {
			StatusBar.set(StatusBar.ERR,e.getMessage());
		}		
		
		if (!txtLocName.getText().trim().isEmpty()) {
			wpt.setName(txtLocName.getText().trim());
		} else {
			wpt.setName(sgridText.getText().trim());
		}			
		wpt.setType("location");	
		gpi.add(wpt);
		
		try {
			gpi.write();
		} catch (Exception e1) {
			StatusBar.set(StatusBar.ERR,"Error writing to the GPI file.");
			return;
		}
		StatusBar.set(StatusBar.OK,"One location was output to the GPI file.");
	}
	
	
	/******************************************************************************
	 * Open Google map.															   *
	 ******************************************************************************/
	private void googleMap() {
		
		if (sLatLngText.getText().isEmpty()) {
			StatusBar.set(StatusBar.ERR,"No locations output to the map.");
			return;
		}
		
		GoogleMap gm = new GoogleMap();							
		
		WayPoint wpt = new WayPoint();
		GeoLocation geo = new GeoLocation();
		try {
			geo.setDD(sLatLngText.getText());		
		} catch (Exception e1) {
			StatusBar.set(StatusBar.ERR,"Error converting lat/lng");			
		}
		
		wpt.setLat(geo.getLatitude());
		wpt.setLng(geo.getLongitude());				
		// The name is taken as typed, without the surface-grid fallback the file exports use. The
		// comment text is trimmed before its first line is taken.
		wpt.setName(txtLocName.getText());
		
		if (commentText.getText().trim().length() != 0) {					
			String[] cmt = commentText.getText().trim().split("\n");
			wpt.setComment(cmt[0].trim());
		}
						
		gm.add(wpt);
		try {
			// Display failures are caught here, so the user sees this fixed message rather than
			// the exception's own text.
			gm.display();
		} catch (Exception e) {
			StatusBar.set(StatusBar.ERR,"Can't display Google map.");
		}		
	}
}
