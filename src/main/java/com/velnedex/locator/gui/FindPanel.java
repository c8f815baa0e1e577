/*
 * A Swing panel that gathers location search criteria, runs the search through LocatorDB and lists
 * the matches in a table that can be mapped or deleted. The Find button calls updateTable, which
 * uses find to copy every input widget into a LocationPattern. It stores the returned list in
 * results and then builds a new jTable whose row i shows results.get(i). The map, delete and
 * getLocId methods turn selected table row indexes back into location ids through results, so the
 * two fields must be replaced together. The popup radio items record which export the Map button
 * repeats, and clear sets jTable to null so those methods report that there is nothing to act on.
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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

public class FindPanel extends JPanel {

	private static final long serialVersionUID = -991330450428667371L;

	private JPanel topPanel;
	private JPanel bottomPanel;
	private JLabel lblCompany;
	private JTextField companyText;
	private JLabel lblField;
	private JLabel lblGridType;
	private JLabel lblSurface;
	private JTextField sgridText;
	private JLabel lblDownhole;
	private JTextField dgridText;
	private JLabel lblLocationName;
	private JLabel lblLocationType;
	private JLabel lblDateModified;
	private JLabel lblUser;
	private JLabel lblComment;
	private JTextField txtLocName;
	private JComboBox cmbxLocType;
	private JComboBox cmbxDateModified;
	private JTextField userText;
	private JTextField commentText;
	private JTextField fieldText; 
	private JComboBox gridType;
	private JButton findButton;
	private JButton clearButton;
	private JScrollPane middlePanel;
	
	private JTable jTable;
	/**
	 * Matches from the last successful search. Row i of jTable was built from element i, and no
	 * row sorter is set on the table, so a view row index can be used directly as an index here.
	 */
	private ArrayList<LocFindResult> results;
	
	private JButton btnMap;
	
	private JPopupMenu popupMenu;
	private JRadioButtonMenuItem googleItem;
	private JRadioButtonMenuItem gpxItem;
	/**
	 * Makes the five map radio items mutually exclusive, so exactly one export choice is selected
	 * at a time; the Map button's action reads that choice.
	 */
	private final ButtonGroup buttonGroup = new ButtonGroup();
	private JTextField txtLocQual;
	private JTextField txtDateModified;
	private JLabel gridLabel;
	private JRadioButtonMenuItem gpiItem;
	private JButton btnDelete;
	private JRadioButtonMenuItem nRouteItem;
	private JRadioButtonMenuItem mobilePcItem;
	
	/**
	 * Create the panel.
	 */
	public FindPanel() {
	
		// The fixed bounds only matter until a parent layout resizes the panel. The three
		// MigLayout rows hold the input form, the output table and the button bar.
		setBounds(0, 0, 450, 522);		
		setLayout(new MigLayout("", "[grow]", "[268.00,grow][220.00,grow][16.00]"));
	
		topPanel = new JPanel();
		topPanel.setFont(new Font("Tahoma", Font.PLAIN, 11));
		topPanel.setBorder(new TitledBorder(null, "Input", TitledBorder.LEADING, TitledBorder.TOP, null, null));
		topPanel.setLayout(new MigLayout("", "[][][76.00][42.00][81.00][61.00,grow]", "[][][][][][][][][][]"));
		add(topPanel, "cell 0 0,grow");
		
		lblCompany = new JLabel("Company");
		lblCompany.setFont(new Font("Tahoma", Font.PLAIN, 11));
		topPanel.add(lblCompany, "cell 0 0");
		
		companyText = new JTextField();
		companyText.setMinimumSize(new Dimension(6, 18));
		companyText.setPreferredSize(new Dimension(6, 18));
		companyText.setFont(new Font("Tahoma", Font.PLAIN, 11));
		topPanel.add(companyText, "cell 2 0 4 1,growx,aligny center");
		companyText.setColumns(10);
		
		lblField = new JLabel("Field");
		lblField.setFont(new Font("Tahoma", Font.PLAIN, 11));
		topPanel.add(lblField, "cell 0 1");
		
		fieldText = new JTextField();
		fieldText.setPreferredSize(new Dimension(6, 18));
		fieldText.setMinimumSize(new Dimension(6, 18));
		fieldText.setFont(new Font("Tahoma", Font.PLAIN, 11));
		topPanel.add(fieldText, "cell 2 1 4 1,growx");
		fieldText.setColumns(10);
		
		lblGridType = new JLabel("Grid Type");
		lblGridType.setFont(new Font("Tahoma", Font.PLAIN, 11));
		topPanel.add(lblGridType, "cell 0 2");		
		
		gridType = new JComboBox();
		// Any change of grid type empties both grid fields and swaps in that system's label and
		// tooltip. The blank entry falls to the else branch and hides the label. Selecting a grid
		// type from code, as setDls and clear do, also runs this listener.
		gridType.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				
				dgridText.setText(null);
				sgridText.setText(null);				
				
				try {
					
					if (gridType.getSelectedItem().toString().equals("DLS")) {
						
						gridLabel.setText(DlsLocation.getLabel());
						gridLabel.setToolTipText(DlsLocation.getToolTip());
						
					} else if (gridType.getSelectedItem().toString().equals("BCNTS")) {
												
						
						gridLabel.setText(BcntsLocation.getLabel());
						gridLabel.setToolTipText(BcntsLocation.getToolTip());
								
					} else if (gridType.getSelectedItem().toString().equals("UWI")) {
						
						gridLabel.setText(UwiLocation.getLabel());
						gridLabel.setToolTipText(UwiLocation.getToolTip());
						
					} else {
						
						gridLabel.setText(null);
						
					}
					
				} catch (Exception e1) {
					
					// Reaching the label and tooltip text can throw; the failure goes to the alert
					// area and leaves the grid fields already cleared.
					Alerts.setText("Can't read find location tool tip text file.");
					
				}				
				
			}
		});
		// The blank first entry means no grid system filter. Because this listener compares on the
		// displayed strings, these entries must keep matching the equals checks above.
		gridType.setModel(new DefaultComboBoxModel<String>(
				new String[] {	"",
								"DLS", 
								"BCNTS", 
								"UWI"}));
		gridType.setPreferredSize(new Dimension(30,18));
		gridType.setFont(new Font("Tahoma", Font.PLAIN, 11));
		gridType.setMaximumSize(new Dimension(70, 18));
		
		topPanel.add(gridType, "cell 2 2,growx");
		
		gridLabel = new JLabel("");
		topPanel.add(gridLabel, "cell 3 2 3 1");
		
		lblSurface = new JLabel("Surface");
		lblSurface.setFont(new Font("Tahoma", Font.PLAIN, 11));
		topPanel.add(lblSurface, "cell 0 3");
		
		sgridText = new JTextField();
		sgridText.setPreferredSize(new Dimension(6, 18));
		sgridText.setMaximumSize(new Dimension(Integer.MAX_VALUE, 18));
		sgridText.setFont(new Font("Tahoma", Font.PLAIN, 11));
		topPanel.add(sgridText, "cell 2 3 4 1,growx");
		sgridText.setColumns(10);
		
		lblDownhole = new JLabel("Downhole");
		lblDownhole.setFont(new Font("Tahoma", Font.PLAIN, 11));
		topPanel.add(lblDownhole, "cell 0 4");
		
		dgridText = new JTextField();
		dgridText.setPreferredSize(new Dimension(6, 18));
		dgridText.setMinimumSize(new Dimension(6, 18));
		dgridText.setFont(new Font("Tahoma", Font.PLAIN, 11));
		topPanel.add(dgridText, "cell 2 4 4 1,growx");
		dgridText.setColumns(10);
		
		lblLocationType = new JLabel("Location Type");
		lblLocationType.setFont(new Font("Tahoma", Font.PLAIN, 11));
		topPanel.add(lblLocationType, "cell 0 5");
		
		cmbxLocType = new JComboBox();
		cmbxLocType.setFont(new Font("Tahoma", Font.PLAIN, 11));
		cmbxLocType.setPreferredSize(new Dimension(30, 18));
		// The location type box is editable, so find passes on whatever string is typed as well as
		// the listed types.
		cmbxLocType.setEditable(true);
		cmbxLocType.setModel(new DefaultComboBoxModel(new String[] {"", 
																	"Office", 								
																	"Gas Well", 
																	"Oil Well", 
																	"Gas Plant", 
																	"Oil Battery", 
																	"Block Valve", 
																	"Group Header", 
																	"Compressor",
																	"Pump Station", 
																	"Field Office", 
																	"PAD Site", 
																	"Satellite", 
																	"Water Injection",
																	"Source Well", 
																	"Steam Injection", 
																	"Monitoring Well", 
																	"Loading Terminal", 
																	"Tank Farm", 
																	"Repeater"}));
		topPanel.add(cmbxLocType, "cell 2 5 3 1,growx");
		
		txtLocQual = new JTextField();
		txtLocQual.setMinimumSize(new Dimension(6, 18));
		txtLocQual.setPreferredSize(new Dimension(6, 18));
		topPanel.add(txtLocQual, "cell 5 5,growx");
		txtLocQual.setColumns(10);
		
		lblLocationName = new JLabel("Location Name");
		lblLocationName.setFont(new Font("Tahoma", Font.PLAIN, 11));
		topPanel.add(lblLocationName, "cell 0 6");
		
		txtLocName = new JTextField();
		txtLocName.setMaximumSize(new Dimension(Integer.MAX_VALUE, 18));
		txtLocName.setPreferredSize(new Dimension(6, 18));
		txtLocName.setFont(new Font("Tahoma", Font.PLAIN, 11));
		txtLocName.setMinimumSize(new Dimension(6, 18));
		topPanel.add(txtLocName, "cell 2 6 4 1,growx,aligny center");
		txtLocName.setColumns(10);
		
		lblComment = new JLabel("Comment");
		lblComment.setFont(new Font("Tahoma", Font.PLAIN, 11));
		topPanel.add(lblComment, "cell 0 7");
		
		commentText = new JTextField();
		commentText.setPreferredSize(new Dimension(6, 18));
		commentText.setFont(new Font("Tahoma", Font.PLAIN, 11));
		commentText.setMinimumSize(new Dimension(6, 18));
		topPanel.add(commentText, "cell 2 7 4 1,growx");
		commentText.setColumns(10);
		
		lblUser = new JLabel("User");
		lblUser.setFont(new Font("Tahoma", Font.PLAIN, 11));
		topPanel.add(lblUser, "cell 0 8");
		
		userText = new JTextField();
		userText.setPreferredSize(new Dimension(6, 18));
		userText.setFont(new Font("Tahoma", Font.PLAIN, 11));
		userText.setMinimumSize(new Dimension(6, 18));
		topPanel.add(userText, "cell 2 8 4 1,growx");
		userText.setColumns(10);
	
		lblDateModified = new JLabel("Date Modified");
		lblDateModified.setFont(new Font("Tahoma", Font.PLAIN, 11));
		topPanel.add(lblDateModified, "cell 0 9");
		
		cmbxDateModified = new JComboBox();
		cmbxDateModified.setEditable(true);
		// The preset order lines up with dtime below: index 1 (Today) uses dtime[0], and index 5
		// (Year) uses dtime[4].
		cmbxDateModified.setModel(new DefaultComboBoxModel(new String[] {"", "Today", "Yesterday", "Week", "Month", "Year"}));
		cmbxDateModified.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
	
				// Index 0 is the blank entry and empties the date field. A typed entry that is not in
				// the list (index -1) is taken as the date itself.
				int n = cmbxDateModified.getSelectedIndex();
				
				if (n == -1) {
					
					txtDateModified.setText((String) cmbxDateModified.getSelectedItem());
					
				} else if (n == 0) {
					
					txtDateModified.setText(null);
					
				} else {
				
					// java times are in millisecs since the epoch (Jan 1, 1970)
					long[] dtime = {0, 1, 7, 30, 365}; // days in the past
				
					// The time fields are zeroed and then stepped back whole days. Only the
					// yyyy-MM-dd part is formatted, so the time of day never reaches the text
					// field. For Yesterday it shows the date before the current one.
					GregorianCalendar calendar = new GregorianCalendar();
					
					calendar.set(Calendar.HOUR, 0);
					calendar.set(Calendar.MINUTE, 0);
					calendar.set(Calendar.SECOND, 0);

					long time = calendar.getTimeInMillis() - (86400000 * dtime[n - 1]); // go back dtime[n - 1] days

					calendar.setTimeInMillis(time); // convert to calendar object					
	
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
	
					txtDateModified.setText(sdf.format(calendar.getTime()));
					
				}
				
			}
		});
		cmbxDateModified.setPreferredSize(new Dimension(6, 18));
		cmbxDateModified.setMinimumSize(new Dimension(6, 18));
		cmbxDateModified.setFont(new Font("Tahoma", Font.PLAIN, 11));
		topPanel.add(cmbxDateModified, "cell 2 9 2 1,growx");
	
		txtDateModified = new JTextField();
		txtDateModified.setPreferredSize(new Dimension(6, 18));
		txtDateModified.setMinimumSize(new Dimension(6, 18));
		topPanel.add(txtDateModified, "cell 4 9 2 1,growx");
		txtDateModified.setColumns(10);
		
		middlePanel = new JScrollPane();
		middlePanel.setFont(new Font("Tahoma", Font.PLAIN, 11));
		middlePanel.setBorder(new TitledBorder(UIManager.getBorder("TitledBorder.border"), "Output", TitledBorder.LEADING, TitledBorder.TOP, null, new Color(0, 0, 0)));
		add(middlePanel, "cell 0 1,grow");
		
		jTable = new JTable();
		jTable.setFont(new Font("Tahoma", Font.PLAIN, 11));
		jTable.setFillsViewportHeight(true);
		jTable.setBorder(new LineBorder(new Color(0, 0, 0), 1, true));
	
		// The table stays out of the viewport until the first search; updateTable installs a newly
		// built table there each time.
		middlePanel.setViewportView(null);
		
		bottomPanel = new JPanel();
		bottomPanel.setLayout(new MigLayout("inset 0 0 0 0", "[grow]", "[]"));
		add(bottomPanel, "cell 0 2,grow");
	
		findButton = new JButton("Find");
		findButton.setToolTipText("Find all locations that match the input criteria.");
		// Leaving the button clears the status bar, so a search message lasts only while the
		// pointer stays on the button.
		findButton.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseExited(MouseEvent e) {
				StatusBar.clear();
			}
		});
		findButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
	
				updateTable();
				
			}
		});
		findButton.setFont(new Font("Tahoma", Font.PLAIN, 11));
		bottomPanel.add(findButton, "flowx,cell 0 0");
		
		clearButton = new JButton("Clear");
		clearButton.setToolTipText("Clear input, output, and error text.");
		clearButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
	
				clear();
				
			}
		});
		clearButton.setFont(new Font("Tahoma", Font.PLAIN, 11));
		bottomPanel.add(clearButton, "cell 0 0");
		
		btnDelete = new JButton("Delete");
		btnDelete.setToolTipText("Remove one or more locations from the database.");
		btnDelete.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				
				// The delete is followed by a fresh search with the same criteria, so the deleted
				// rows disappear from the table. That search also replaces the status message that
				// delete just set.
				delete();
				
				updateTable();
				
			}
		});
		bottomPanel.add(btnDelete, "cell 0 0");
				
		btnMap = new JButton("Map");
		btnMap.setToolTipText("<html>\r\nRight click and select an option to create a map.  Next<br>\r\ntime the map button is clicked that option will be used<br>\r\nby default.<br>\r\n<br>\r\nIf Google is selected the default browser will be started<br>\r\nand a Google Map will be displayed.<br>\r\n<br>\r\n If GPX is selected a GPX file will be created.  If GPI is selected a <br>\r\nGPI file will be created.  If nRoute is selected a file of nRoute<br>\r\nmap data will be created.  If MobilePC is selected a file of<br>\r\nMobilePC map data will be created.<br>  \r\n<br>\r\nThe file pathname can be set using <br>\r\nTools > Preferences in advance of clicking the map<br>\r\nbutton.\r\n<html> ");
		popupMenu = new JPopupMenu();
		// Right-clicking Map opens the export menu; a left click runs whichever option was chosen
		// last.
		addPopup(btnMap,popupMenu);			
		
		googleItem = new JRadioButtonMenuItem("Google");
		googleItem.setFont(new Font("Tahoma", Font.PLAIN, 11));
		
		// Picking a menu item runs its export at once on mouse press and then marks it selected,
		// so later Map clicks repeat the same export.
		googleItem.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				
				googleMap();
				
			    googleItem.setSelected(true);	
			}
		});		
		// Google starts out selected, so the first Map click opens Google Maps.
		googleItem.setSelected(true); // default	
		
		buttonGroup.add(googleItem);				
		popupMenu.add(googleItem);

		gpxItem = new JRadioButtonMenuItem("GPX");
		gpxItem.setFont(new Font("Tahoma", Font.PLAIN, 11));
		
		gpxItem.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				
				try {
				
					gpxMap(LocatorPreferences.getGpxFname());
					
				} catch (Exception e1) {
					
					StatusBar.set(StatusBar.ERR, e1.getMessage());
					
				}
			    gpxItem.setSelected(true);	
			}
		});
		
		buttonGroup.add(gpxItem);
		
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
		
		// nRoute output goes through gpxMap with its own filename preference, so it is written the
		// same way as a GPX file.
		nRouteItem.addMouseListener(new MouseAdapter() {			
			@Override
			public void mousePressed(MouseEvent e) {
				
				try {
				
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
		
		// MobilePC output goes through gpiMap with its own filename preference.
		mobilePcItem.addMouseListener(new MouseAdapter() {			
			@Override
			public void mousePressed(MouseEvent e) {
				
				try {
				
					gpiMap(LocatorPreferences.getMobilePcFname());
					
				} catch (Exception e1) {
					
					StatusBar.set(StatusBar.ERR, e1.getMessage());
					
				}

			    mobilePcItem.setSelected(true);	

			}
		});
		buttonGroup.add(mobilePcItem);
		popupMenu.add(mobilePcItem);
		
		btnMap.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseExited(MouseEvent e) {
				StatusBar.clear();
			}
		});
		// The export is picked by which radio item is selected. Exceptions thrown while reading a
		// filename preference are shown on the status bar instead of reaching Swing.
		btnMap.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
		
				try {
					
					if (gpxItem.isSelected()) {
						
						gpxMap(LocatorPreferences.getGpxFname());
						
					} else if (googleItem.isSelected()) {
						
						googleMap();
						
					} else if (gpiItem.isSelected()) {
						
						gpiMap(LocatorPreferences.getGpiFname());
						
					} else if (nRouteItem.isSelected()){
						
						gpxMap(LocatorPreferences.getNrouteFname());
						
					} else if (mobilePcItem.isSelected()) {
						
						gpiMap(LocatorPreferences.getMobilePcFname());
						
					}
					
				} catch (Exception e1) {
					
					StatusBar.set(StatusBar.ERR, e1.getMessage());
					
				}
				
			}
		});
		
		bottomPanel.add(btnMap, "cell 0 0");
		
		clear();
	
	}
	
	/**
	 * The grid type is set before the text because selecting it runs the grid type listener, which
	 * empties dgridText. Reversing the two lines would wipe the value just filled in.
	 */
	public void setDls(DlsLocation dls) {
	
		gridType.setSelectedItem("DLS");
		
		dgridText.setText(dls.getDLS());
		
	}
	
	/**
	 * As in setDls, the grid type is selected first so its listener's clearing of the grid fields
	 * happens before the value is written.
	 */
	public void setBcnts(BcntsLocation bcnts) {
		
		gridType.setSelectedItem("BCNTS");
		
		dgridText.setText(bcnts.getBCNTS());
					
	}
	
	/**
	 * Builds the search pattern from the current text of every input, including empty strings for
	 * blank fields, and returns the database's match list. Any exception from the database call is
	 * passed on to the caller, which is updateTable.
	 */
	public ArrayList<LocFindResult> find() throws Exception {
		
		LocationPattern pat = new LocationPattern();		
		pat.setCompany(companyText.getText());
		pat.setField(fieldText.getText());
		pat.setLocName(txtLocName.getText());
		pat.setLocQual(txtLocQual.getText());
		pat.setLocType(cmbxLocType.getSelectedItem().toString());
		pat.setUserId(userText.getText());
		pat.setComment(commentText.getText());
		pat.setDgrid(dgridText.getText());
		pat.setGridType(gridType.getSelectedItem().toString());
		pat.setSgrid(sgridText.getText());
		pat.setModified(txtDateModified.getText());
		
		return LocatorDB.find(pat);

	}
	
	/**
	 * Resets every input and the output. Setting the grid type to blank runs its listener, which
	 * empties the grid fields and hides the grid label. Setting the date preset to index 0 runs
	 * its listener, which empties the date text.
	 */
	private void clear() {
			
		companyText.setText(null);
		fieldText.setText(null);
		txtLocName.setText(null);
		cmbxLocType.setSelectedIndex(0);
		txtLocQual.setText(null);
		userText.setText(null);
		commentText.setText(null);
		sgridText.setText(null);
		dgridText.setText(null);
		gridType.setSelectedItem("");
		middlePanel.setViewportView(null);
		cmbxDateModified.setSelectedIndex(0);
		txtDateModified.setText(null);
		
		// A null jTable is what the map, delete and getLocId methods check to detect that no
		// search has been shown.
		jTable = null;
		
	}
	
	/**
	 * Checks isPopupTrigger on both press and release because platforms differ on which of the two
	 * mouse events is the popup trigger.
	 */
	private static void addPopup(Component component, final JPopupMenu popup) {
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
	           popup.show(e.getComponent(), e.getX(), e.getY());
	        }
	     });
	}
	
	/**
	 * Writes the chosen rows as waypoints to the GPX file at fname. It stops with a status error
	 * if there are no rows, if the author preference fails, if fname is null, if any location
	 * fails to load, or if the write fails. In each of these cases nothing is written.
	 */
	private void gpxMap(String fname) {
		
		if (jTable == null || jTable.getModel().getRowCount() == 0) {
			
			StatusBar.set(StatusBar.ERR, "No locations output to the map.");
				
			return;
			
		}
		
		// If no rows are selected, every row is exported. For example, with three rows and none
		// selected, tr becomes {0, 1, 2}.
		int[] tr = jTable.getSelectedRows();
				
		if (tr.length == 0) {
			
			tr = new int[jTable.getModel().getRowCount()];
			
			for (int i = 0; i < tr.length; i++)
				
				tr[i] = i;
			
		}
		
		GpxFile gpx = new GpxFile();
		
		gpx.setCreator("VelneDex Locator " + LocatorUI.appVersion.getFullVersion());
		
		try {
		
			gpx.setAuthor(LocatorPreferences.getUser());
			
		} catch (Exception e) {
			
			StatusBar.set(StatusBar.ERR, e.getMessage());
			
			return;
			
		}
		
		if (fname == null) {
			
			StatusBar.set(StatusBar.ERR, "The map filename has not been set in the properties.");
			
			return;
			
		}
		
		gpx.setFileName(fname);
		
		int nLoc = 0;
		
		for (int i = 0; i < tr.length; i++) {
			
			WayPoint wpt = new WayPoint();
			
			// Each row is reloaded in full from the database by its id, because the search result
			// only carries the columns shown in the table.
			int locId = results.get(tr[i]).getLocId();
			
			Location loc = new Location();
			
			loc.setLocId(locId);
					
			try {
			
				LocatorDB.load(loc);
				
			} catch (Exception e) {
				
				StatusBar.set(StatusBar.ERR, "Can't load location from the database.");
				
				return;
				
			}
			
			wpt.setLat(loc.getSlat());
			wpt.setLng(loc.getSlng());
			wpt.setElev(loc.getElev());
			// A waypoint is named by its location name, or by its trimmed surface grid when the
			// name is blank.
			if (!loc.getLocName().trim().isEmpty()) {
				wpt.setName(loc.getLocName());
			} else {
				wpt.setName(loc.getSgrid().trim());
			}
			
			// Only the first line of a multi-line comment is kept. For example, "North pad\nsee
			// notes" gives "North pad".
			if (loc.getComment().length() != 0) {
				String[] cmt = loc.getComment().split("\n");
				wpt.setComment(cmt[0].trim());
			}
			
			try {
			
				// A failure to read the map symbol preference is reported, but the waypoint is
				// still added and the loop goes on.
				wpt.setSym(LocatorPreferences.getMapSym().trim());
				
			} catch (Exception e) {
				
				StatusBar.set(StatusBar.ERR, e.getMessage());
				
			}
			wpt.setType("location");
						
			gpx.add(wpt);
						
			nLoc++;
			
		} // for
		
		try {
			
			gpx.write();
			
		} catch (Exception e1) {
			
			StatusBar.set(StatusBar.ERR, e1.getMessage());
			
			return;
			
		}
		
		String s;
				
		// The singular wording is used for exactly one location; zero and larger counts use the
		// formatted plural.
		if (nLoc == 1) {
			s = "One location was ";
		} else {
			s = String.format("%d locations were ", nLoc);
		}
				
		StatusBar.set(StatusBar.OK, s + "output to the GPX file.");
				
	}
	
	/**
	 * Sends the chosen rows to Google Maps through GoogleMap.display, using the same row choice,
	 * database reload and naming rules as gpxMap. No filename is needed here.
	 */
	private void googleMap() {
		
		GoogleMap gm = new GoogleMap();
		
		if (jTable == null || jTable.getModel().getRowCount() == 0) {
			
			StatusBar.set(StatusBar.ERR, "No locations were output to the map");
				
			return;
			
		}
		
		int[] tr = jTable.getSelectedRows();
				
		if (tr.length == 0) {
			
			tr = new int[jTable.getModel().getRowCount()];
			
			for (int i = 0; i < tr.length; i++)
				
				tr[i] = i;
			
		}
		
		int nLoc = 0;
		
		// At most 50 locations are sent. For example, 80 rows with none selected produce waypoints
		// for rows 0 to 49 only, and the message reports 50.
		int maxLoc = Math.min(50, tr.length);
		
		for (int i = 0; i < maxLoc; i++) {
			
			WayPoint wpt = new WayPoint();
			
			int locId = results.get(tr[i]).getLocId();
			
			Location loc = new Location();
			
			loc.setLocId(locId);			
					
			try {
			
				LocatorDB.load(loc);
				
			} catch (Exception e) {
				
				StatusBar.set(StatusBar.ERR, "Can't load location from the database");
				
				return;
				
			}
			
			wpt.setLat(loc.getSlat());
			wpt.setLng(loc.getSlng());
			wpt.setElev(loc.getElev());
			
			if (!loc.getLocName().trim().isEmpty()) {
				wpt.setName(loc.getLocName());
			} else {
				wpt.setName(loc.getSgrid().trim());
			}		
			
			if (loc.getComment().length() != 0) {
				String[] cmt = loc.getComment().split("\n");
				wpt.setComment(cmt[0].trim());
			}
			
			try {
			
				wpt.setSym(LocatorPreferences.getMapSym().trim());
				
			} catch (Exception e) {
				
				StatusBar.set(StatusBar.ERR, e.getMessage());
				
			}
			
			wpt.setType("location");
						
			gm.add(wpt);
						
			nLoc++;
			
		} // for
		
		try {
		
			gm.display();
			
		} catch (Exception e1) {
			
			// A display failure is shown both on the status bar and in the alert area.
			StatusBar.set(StatusBar.ERR, e1.getMessage());
			Alerts.setText(e1.getMessage());
					
			return;
					
		}		
		
		String s;
		
		if (nLoc == 1) {
			s = "One location was ";
		} else {
			s = String.format("%d locations were ", nLoc);
		}
		
		StatusBar.set(StatusBar.OK, s + "output to Google Maps.");
		
	}
	
	/**
	 * Returns the id of the first selected row, which is the lowest index because getSelectedRows
	 * returns indexes in ascending order. It returns -1 when no table is shown, the table is
	 * empty, or nothing is selected.
	 */
	public int getLocId() {
		
		if (jTable == null || jTable.getModel().getRowCount() == 0) {
			
			return -1;
			
		}
		
		int[] tr = jTable.getSelectedRows();
				
		if (tr.length == 0) {
			
			return -1;
			
		} 
		
		return results.get(tr[0]).getLocId();
		
	}
	
	/**
	 * Writes the chosen rows to a GPI file at fname, following the same steps as gpxMap except
	 * that no creator or author is set. A null fname, a failed load or a failed write ends it with
	 * a status error.
	 */
	private void gpiMap(String fname) {
		
		if (jTable == null || jTable.getModel().getRowCount() == 0) {
			
			StatusBar.set(StatusBar.ERR, "No locations output to the map.");
				
			return;
			
		}
		
		int[] tr = jTable.getSelectedRows();
		
			if (tr.length == 0) {
			
				tr = new int[jTable.getModel().getRowCount()];
				
			for (int i = 0; i < tr.length; i++)
						
					tr[i] = i;
			
		}
		
		GpiFile gpi = new GpiFile();
		
		if (fname == null) {
			
			StatusBar.set(StatusBar.ERR, "The map filename has not been set in the properties.");
			
			return;
			
		}
		
		gpi.setFileName(fname);
		
		int nLoc = 0;
		
		for (int i = 0; i < tr.length; i++) {
			
			WayPoint wpt = new WayPoint();
			
			int locId = results.get(tr[i]).getLocId();
			
			Location loc = new Location();
			
			loc.setLocId(locId);
					
			try {
			
				LocatorDB.load(loc);
				
			} catch (Exception e) {
				
				StatusBar.set(StatusBar.ERR, "Can't load location from the database.");
				
				return;
				
			}
			
			wpt.setLat(loc.getSlat());
			wpt.setLng(loc.getSlng());
			wpt.setElev(loc.getElev());
	
			if (!loc.getLocName().trim().isEmpty()) {
				wpt.setName(loc.getLocName());
			} else {
				wpt.setName(loc.getSgrid().trim());
			}
			
			if (loc.getComment().length() != 0) {
				String[] cmt = loc.getComment().split("\n");
				wpt.setComment(cmt[0].trim());
				
			}
			
			try {
			
				wpt.setSym(LocatorPreferences.getMapSym().trim());
				
			} catch (Exception e) {
				
				StatusBar.set(StatusBar.ERR, e.getMessage());
				
			}
			
			wpt.setType("location");
						
			gpi.add(wpt);
						
			nLoc++;
			
		} // for
		
		try {
			
			gpi.write();
			
		} catch (Exception e1) {
			
			StatusBar.set(StatusBar.ERR, e1.getMessage());
			
			return;
			
		}
		
		String s;
		
		if (nLoc == 1) {
			s = "One location was ";
		} else {
			s = String.format("%d locations were ", nLoc);
		}
		
		StatusBar.set(StatusBar.OK, s + "output to the GPI file.");
		
	}
	
	/**
	 * Unlike the map exports, deletion needs an explicit selection; an empty selection never means
	 * every row.
	 */
	private void delete() {
		
		if (jTable == null || jTable.getModel().getRowCount() == 0  || jTable.getSelectedRows().length == 0) {
			
			StatusBar.set(StatusBar.ERR, "No locations were deleted since none were selected.");
			
			return;
			
		}
		
		int[] tr = jTable.getSelectedRows();
		
		int nLoc = 0;
		
		// Rows are deleted one at a time. On the first failure it stops and reports an error. Rows
		// deleted before that stay deleted, and no count message is shown.
		for (int i = 0; i < tr.length; i++) {
			
			int locId = results.get(tr[i]).getLocId();			
			
			try {
			
				LocatorDB.delete(locId);
				
				nLoc++;
				
			} catch (Exception e) {
				
				StatusBar.set(StatusBar.ERR, "Can't delete location from the database.");
				
				return;
				
			}
			
		}
		
		String s;
		
		if (nLoc == 1) {
			s = "One location was ";
		} else {
			s = String.format("%d locations were ", nLoc);
		}
		
		StatusBar.set(StatusBar.OK, s + "deleted from the database.");
		
	}
	
	/**
	 * Reruns the search and replaces the output table. If find throws, results keeps its previous
	 * list but the new table is built from an empty row set, so no stale rows remain on screen.
	 * The error message goes to the status bar.
	 */
	private void updateTable() {
		
		Vector<Vector<String>> table = new Vector<Vector<String>>();
						
		try {	
	
			results = find();
			
			for (LocFindResult rs : results) {				
				
				// The cells are added in the same order as columnNames below: company, surface
				// grid, type, qualifier. Each value is trimmed for display.
				Vector<String> row = new Vector<String>();
				
				row.add(rs.getCompany().trim());
				row.add(rs.getSgrid().trim());
				row.add(rs.getLocType().trim());
				row.add(rs.getLocQual().trim());
				
				table.add(row);
				
			}
						
			if (results.size() == 0) {
				StatusBar.set(StatusBar.OK, "No locations in table.");
			} else if (results.size() == 1) {
				StatusBar.set(StatusBar.OK,  "One location in table.");
			} else {
				StatusBar.set(StatusBar.OK, results.size() + " locations in table."); 
			}
			
		} catch (Exception e1) {	
			
			StatusBar.set(StatusBar.ERR, e1.getMessage());
						
		}
		
		Vector<String> columnNames = new Vector<String>();
		columnNames.add("Company");
		columnNames.add("Grid");
		columnNames.add("Type");
		columnNames.add("Qualifier");
		
		// A new JTable is created on every call, so any earlier row selection is lost. The map,
		// delete and getLocId methods then read from this new instance.
		jTable = new JTable(table, columnNames);
		jTable.setFont(new Font("Tahoma", Font.PLAIN, 11));	
		jTable.setBorder(new LineBorder(new Color(0, 0, 0), 1, true));
		jTable.setFillsViewportHeight(true);
		
		middlePanel.add(jTable);
		middlePanel.setViewportView(jTable);
						
	}

}
