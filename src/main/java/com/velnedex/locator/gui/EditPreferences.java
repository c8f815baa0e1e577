/*
 * Shows a fixed-size window for editing the stored preferences: a user identifier, four output
 * file paths and a map symbol name. The constructor builds every widget in one MigLayout column
 * and ends by loading the fields from LocatorPreferences. Nothing is stored until OK, which passes
 * each field to a LocatorPreferences setter and then closes the window. "Set to Default" only
 * refills the fields. Each folder icon opens a save dialog that may create an empty file and
 * copies the chosen path into its row's text field. Results and errors are reported through
 * StatusBar.
 */
package com.velnedex.locator.gui;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.io.File;

import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;

import net.miginfocom.swing.MigLayout;

public class EditPreferences extends JFrame {

	private static final long serialVersionUID = -5751583561489873733L;

	private JPanel contentPane;
	private JLabel lblUserIdentifer;
	private JLabel lblGpxFile;
	private JLabel lblMapSymbol;
	private JButton btnSave;
	private JButton btnClear;
	private JTextField txtUser;
	private JTextField txtGpx;
	private JLabel lblGpx;
	private JComboBox cmbxSymbol;
	/**
	 * Set by the constructor to the newest instance and used as the parent of every save dialog,
	 * so a second window takes over this role from the first.
	 */
	private static EditPreferences frame;
	private JLabel lblGpiFile;
	private JLabel lblNrouteFile;
	private JLabel lblMobilePcFile;
	private JTextField txtGpi;
	private JTextField txtNroute;
	private JTextField txtMobilePc;
	private JLabel lblGpi;
	private JLabel lblNroute;
	private JLabel lblMobilePc;

	/**
	 * Create the frame.
	 */
	public EditPreferences() {
		// Moving the mouse over the frame clears any status message left by an earlier action.
		addMouseMotionListener(new MouseMotionAdapter() {
			@Override
			public void mouseMoved(MouseEvent e) {
				StatusBar.clear();
			}
		});
		frame = this;
		setResizable(false);
		setIconImage(Toolkit.getDefaultToolkit().getImage(
				EditPreferences.class.getClassLoader().getResource(
						"locator.gif")));
		setTitle("Locator Preferences");
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		// The window cannot be resized, so these 436x211 bounds must hold all seven layout rows.
		setBounds(100, 100, 436, 211);
		contentPane = new JPanel();
		// One 395-pixel column and seven rows: row 0 is the user, rows 1-4 the output files, row 5
		// the symbol and row 6 the buttons. Components added to the same "cell 0 n" sit side by
		// side in the order they were added, so each file row shows label, text field, then folder
		// icon.
		contentPane.setLayout(new MigLayout("", "[395.00]", "[][][][][][][]"));
		contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
		setContentPane(contentPane);
		
		lblUserIdentifer = new JLabel("User Identifer");
		// Every label has its minimum and maximum fixed at 90x14, so the text fields in all rows
		// start at the same x position.
		lblUserIdentifer.setMinimumSize(new Dimension(90, 14));
		lblUserIdentifer.setMaximumSize(new Dimension(90, 14));
		lblUserIdentifer
				.setToolTipText("<html>\r\nNormally your email address. But can<br>\r\n be any string that identifies you.\r\n</html>");
		contentPane
				.add(lblUserIdentifer, "cell 0 0,alignx left");

		txtUser = new JTextField();
		// The height is fixed at 18, and "growx" lets the width fill the cell. Because the
		// preferred size is set explicitly, setColumns(10) below does not change the preferred
		// width.
		txtUser.setMaximumSize(new Dimension(Integer.MAX_VALUE, 18));
		txtUser.setMinimumSize(new Dimension(6, 18));
		txtUser.setPreferredSize(new Dimension(6, 18));
		contentPane.add(txtUser, "cell 0 0,growx");
		txtUser.setColumns(10);

		lblGpxFile = new JLabel("GPX File");
		lblGpxFile.setMaximumSize(new Dimension(90, 14));
		lblGpxFile.setMinimumSize(new Dimension(90, 14));
		lblGpxFile
				.setToolTipText("<html>\r\nThe full pathname of the file to write GPX map<br>\r\ndata to. Use the '.gpx' extension.\r\n</html>");
		contentPane.add(lblGpxFile, "cell 0 1,alignx left");
		
		lblGpiFile = new JLabel("GPI File");
		lblGpiFile.setMaximumSize(new Dimension(90, 14));
		lblGpiFile.setToolTipText("<html>\r\nThe full pathname of the file to write GPI map<br>\r\ndata to. Use the '.gpi' extension.\r\n</html>");
		lblGpiFile.setMinimumSize(new Dimension(90, 14));
		contentPane.add(lblGpiFile, "flowx,cell 0 2");
		
		lblNrouteFile = new JLabel("nRoute File");
		lblNrouteFile.setMaximumSize(new Dimension(90, 14));
		lblNrouteFile.setToolTipText("<html>\r\nThe full pathname of the file to write nRoute map<br>\r\ndata to. Use the '.gpx' extension.  The default folder<br>\r\nis what nRoute uses for import.\r\n</html>");
		lblNrouteFile.setMinimumSize(new Dimension(90, 14));
		contentPane.add(lblNrouteFile, "flowx,cell 0 3");
		
		lblMobilePcFile = new JLabel("MobilePC File");
		lblMobilePcFile.setMaximumSize(new Dimension(90, 14));
		lblMobilePcFile.setToolTipText("<html>\r\nThe full pathname of the file to write MobilePC map<br>\r\ndata to. Use the '.gpi' extension.  The default folder<br>\r\nis what MobilePC uses for import.\r\n</html>");
		lblMobilePcFile.setMinimumSize(new Dimension(90, 14));
		contentPane.add(lblMobilePcFile, "flowx,cell 0 4");

		txtGpx = new JTextField();
		txtGpx.setMinimumSize(new Dimension(6, 18));
		txtGpx.setMaximumSize(new Dimension(Integer.MAX_VALUE, 18));
		txtGpx.setPreferredSize(new Dimension(6, 18));
		contentPane.add(txtGpx, "flowx,cell 0 1,growx");
		txtGpx.setColumns(10);
		
		txtGpi = new JTextField();
		// The field starts empty. Its stored value is loaded at the end of the constructor.
		txtGpi.setText(null);
		txtGpi.setPreferredSize(new Dimension(6, 18));
		txtGpi.setMinimumSize(new Dimension(6, 18));
		txtGpi.setMaximumSize(new Dimension(Integer.MAX_VALUE, 18));
		txtGpi.setColumns(10);
		contentPane.add(txtGpi, "cell 0 2,growx");
		
		txtNroute = new JTextField();
		txtNroute.setText(null);
		txtNroute.setPreferredSize(new Dimension(6, 18));
		txtNroute.setMinimumSize(new Dimension(6, 18));
		txtNroute.setMaximumSize(new Dimension(Integer.MAX_VALUE, 18));
		txtNroute.setColumns(10);
		contentPane.add(txtNroute, "cell 0 3,growx");
		
		txtMobilePc = new JTextField();
		txtMobilePc.setText(null);
		txtMobilePc.setPreferredSize(new Dimension(6, 18));
		txtMobilePc.setMinimumSize(new Dimension(6, 18));
		txtMobilePc.setMaximumSize(new Dimension(Integer.MAX_VALUE, 18));
		txtMobilePc.setColumns(10);
		contentPane.add(txtMobilePc, "cell 0 4,growx");

		lblMapSymbol = new JLabel("Map Symbol");
		lblMapSymbol.setMaximumSize(new Dimension(90, 14));
		lblMapSymbol.setMinimumSize(new Dimension(90, 14));
		lblMapSymbol
				.setToolTipText("<html>\r\nThe name of the map symbol used by your GPS device and software.<br>\r\nA list of commonly used Garmin symbol names is provided.<br>\r\nIf you use a different vendor then type in the symbol name.<br>\r\nIf you do not know what symbol name to use then select the blank entry.<br>\r\nYour GPS device and software will use a default symbol if none is entered.<br>\r\n</html>");
		contentPane
				.add(lblMapSymbol, "cell 0 5,alignx left");

		// An icon-only label that works as a browse button. The empty text means only folder.png
		// is shown.
		lblGpx = new JLabel("");
		lblGpx
				.setToolTipText("<html>\r\nBrowse to the folder you want the file<br>\r\n to be output to. Enter the filename to<br>\r\nuse. An empty file will be created to<br>\r\n verify the folder is writable.\r\n</html>");
		// The dialog starts from the stored GPX path, not from the text field, so a path typed but
		// not yet saved is ignored. When the stored name is empty, "locator.gpx" is proposed.
		// createNewFile returns true only when it creates a file, so the message appears only
		// then, and an existing file is left unchanged. After approval the path goes into txtGpx
		// only. Any failure, for example when the file cannot be created, is shown in the status
		// bar and the field keeps its old text.
		lblGpx.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				try {
					JFileChooser fc = new JFileChooser(LocatorPreferences
							.getGpxFname());
					fc.setDialogTitle("GPX File");
					FileFilter f = new FileNameExtensionFilter("*.gpx", "gpx");
					fc.addChoosableFileFilter(f);
					String fname = LocatorPreferences.getGpxFname();
					if (fname.length() == 0) {
						fname = "locator.gpx";
					}
					fc.setSelectedFile(new File(fname));
					int rs = fc.showSaveDialog(EditPreferences.frame);
					if (rs == JFileChooser.APPROVE_OPTION) {
						File file = fc.getSelectedFile();
						if (file.createNewFile()) {
							StatusBar.set(StatusBar.ERR, "An empty GPX file was created.");
						}
						txtGpx.setText(file.toString());
					}
				} catch (Exception e1) {
					StatusBar.set(StatusBar.ERR, e1.getMessage());
				}
			}
		});
		lblGpx.setIcon(new ImageIcon(EditPreferences.class.getClassLoader()
				.getResource("folder.png")));
		contentPane.add(lblGpx, "cell 0 1");
		
		lblGpi = new JLabel("");
		lblGpi.setToolTipText("<html>\r\nBrowse to the folder you want the file<br>\r\n to be output to. Enter the filename to<br>\r\nuse. An empty file will be created to<br>\r\n verify the folder is writable.\r\n</html>");
		// Same steps as the GPX browse handler, using the stored GPI path, the gpi filter,
		// "locator.gpi" as the fallback name, and txtGpi as the target.
		lblGpi.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				try {
					JFileChooser fc = new JFileChooser(LocatorPreferences
							.getGpiFname());
					fc.setDialogTitle("GPI File");
					FileFilter f = new FileNameExtensionFilter("*.gpi", "gpi");
					fc.addChoosableFileFilter(f);
					String fname = LocatorPreferences.getGpiFname();
					if (fname.length() == 0) {
						fname = "locator.gpi";
					}
					fc.setSelectedFile(new File(fname));
					int rs = fc.showSaveDialog(EditPreferences.frame);
					if (rs == JFileChooser.APPROVE_OPTION) {
						File file = fc.getSelectedFile();
						if (file.createNewFile()) {
							StatusBar.set(StatusBar.ERR, "An empty GPI file was created.");
						}
						txtGpi.setText(file.toString());
					}
				} catch (Exception e1) {
					StatusBar.set(StatusBar.ERR, e1.getMessage());
				}
			}
		});
		lblGpi.setIcon(new ImageIcon(EditPreferences.class.getClassLoader()
				.getResource("folder.png")));
		contentPane.add(lblGpi, "cell 0 2");
		
		lblNroute = new JLabel("");
		lblNroute.setToolTipText("<html>\r\nBrowse to the folder you want the file<br>\r\n to be output to. Enter the filename to<br>\r\nuse. An empty file will be created to<br>\r\n verify the folder is writable.\r\n</html>");
		// Same steps as the GPX browse handler, using getNrouteFname. This row also uses the gpx
		// extension and the "locator.gpx" fallback, and writes to txtNroute.
		lblNroute.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				try {
					JFileChooser fc = new JFileChooser(LocatorPreferences
							.getNrouteFname());
					fc.setDialogTitle("nRoute File");
					FileFilter f = new FileNameExtensionFilter("*.gpx", "gpx");
					fc.addChoosableFileFilter(f);
					String fname = LocatorPreferences.getNrouteFname();
					if (fname.length() == 0) {
						fname = "locator.gpx";
					}
					fc.setSelectedFile(new File(fname));
					int rs = fc.showSaveDialog(EditPreferences.frame);
					if (rs == JFileChooser.APPROVE_OPTION) {
						File file = fc.getSelectedFile();
						if (file.createNewFile()) {
							StatusBar.set(StatusBar.ERR, "An empty nRoute file was created.");
						}
						txtNroute.setText(file.toString());
					}
				} catch (Exception e1) {
					StatusBar.set(StatusBar.ERR, e1.getMessage());
				}
			}
		});
		lblNroute.setIcon(new ImageIcon(EditPreferences.class.getClassLoader()
				.getResource("folder.png")));
		contentPane.add(lblNroute, "cell 0 3");
		
		lblMobilePc = new JLabel("");
		lblMobilePc.setToolTipText("<html>\r\nBrowse to the folder you want the file<br>\r\n to be output to. Enter the filename to<br>\r\nuse. An empty file will be created to<br>\r\n verify the folder is writable.\r\n</html>");
		// Same steps as the GPX browse handler, using getMobilePcFname, the gpi extension and the
		// "locator.gpi" fallback, and writes to txtMobilePc.
		lblMobilePc.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				try {
					JFileChooser fc = new JFileChooser(LocatorPreferences
							.getMobilePcFname());
					fc.setDialogTitle("MobilePC File");
					FileFilter f = new FileNameExtensionFilter("*.gpi", "gpi");
					fc.addChoosableFileFilter(f);
					String fname = LocatorPreferences.getMobilePcFname();
					if (fname.length() == 0) {
						fname = "locator.gpi";
					}
					fc.setSelectedFile(new File(fname));
					int rs = fc.showSaveDialog(EditPreferences.frame);
					if (rs == JFileChooser.APPROVE_OPTION) {
						File file = fc.getSelectedFile();
						if (file.createNewFile()) {
							StatusBar.set(StatusBar.ERR, "An empty map output file was created.");
						}
						txtMobilePc.setText(file.toString());
					}
				} catch (Exception e1) {
					StatusBar.set(StatusBar.ERR, e1.getMessage());
				}
			}
		});
		lblMobilePc.setIcon(new ImageIcon(EditPreferences.class.getClassLoader()
				.getResource("folder.png")));
		contentPane.add(lblMobilePc, "cell 0 4");

		// Entry 0 is an empty string, meaning no symbol. Entry 1, "Navaid, Green", is the one "Set
		// to Default" selects.
		cmbxSymbol = new JComboBox();
		cmbxSymbol.setModel(new DefaultComboBoxModel(new String[] { "",
				"Navaid, Green", "Navaid, Red", "Navaid, Blue", "Circle, Green",
				"Circle, Red", "Circle, Blue", "Pin, Green", "Pin, Red",
				"Pin, Blue" }));
		// Because the box is editable, getSelectedItem returns whatever the user typed, so names
		// not in the list can be saved.
		cmbxSymbol.setEditable(true);
		cmbxSymbol.setMaximumSize(new Dimension(32767, 18));
		cmbxSymbol.setPreferredSize(new Dimension(28, 18));

		contentPane.add(cmbxSymbol, "cell 0 5,growx");

		btnSave = new JButton("OK");
		btnSave
				.setToolTipText("<html>\r\nSave the preferences to the database<br>\r\nand exit the preferences dialog.\r\n</html>");

		// The setters run one after another. If one throws, the values before it are already
		// stored and the ones after it are not. The error is shown and the window stays open. A
		// null symbol selection makes toString throw after the four paths have been stored.
		btnSave.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				try {
					LocatorPreferences.setGpxFname(txtGpx.getText());
					LocatorPreferences.setGpiFname(txtGpi.getText());
					LocatorPreferences.setNrouteFname(txtNroute.getText());
					LocatorPreferences.setMobilePcFname(txtMobilePc.getText());
					LocatorPreferences.setMapSym(cmbxSymbol.getSelectedItem()
							.toString());
					LocatorPreferences.setUser(txtUser.getText());
					StatusBar.set(StatusBar.OK, "Preferences saved to database.");
					// The window closes only when every setter has succeeded.
					dispose();
				} catch (Exception e1) {
					StatusBar.set(StatusBar.ERR, e1.getMessage());
				}
			}
		});
		contentPane.add(btnSave, "flowx,cell 0 6,alignx right");

		btnClear = new JButton("Set to Default");
		btnClear.setToolTipText("Reset the preferences to default values.");

		// These defaults refill the widgets only and are stored only if OK is pressed afterwards.
		// The GPX and GPI paths are cleared to empty, and the other two rows get fixed absolute
		// paths.
		btnClear.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				txtGpx.setText("");
				txtGpi.setText("");
				txtNroute.setText("c:\\Garmin\\nRoute\\locator.gpx");
				txtMobilePc.setText("c:\\Program Files\\Garmin\\GarminMobilePC\\POI\\locator.gpi");
				cmbxSymbol.setSelectedIndex(1);
				txtUser.setText("support@locator.example");
				StatusBar.set(StatusBar.OK, "Preferences set to default.");
			}
		});
		contentPane.add(btnClear, "cell 0 6");
		// The fields are loaded after all listeners are attached. If a getter throws, the fields
		// after it keep their initial empty state and the error appears in the status bar.
		try {
			txtGpx.setText(LocatorPreferences.getGpxFname());
			txtGpi.setText(LocatorPreferences.getGpiFname());
			txtNroute.setText(LocatorPreferences.getNrouteFname());
			txtMobilePc.setText(LocatorPreferences.getMobilePcFname());
			// In an editable box, a stored symbol that is not in the list is still shown as typed
			// text.
			cmbxSymbol.setSelectedItem(LocatorPreferences.getMapSym());
			txtUser.setText(LocatorPreferences.getUser());
		} catch (Exception e) {
			StatusBar.set(StatusBar.ERR, e.getMessage());
		}
	}
}
