/*
 * Builds and runs the main window of a coordinate and location tool. main picks the SQLite
 * database path, sets the system look and feel, and creates the frame on the event dispatch
 * thread. The constructor loads auto-saving properties and builds Tools and Help menus whose
 * actions move preferences, licenses and locations between the database and files picked in a
 * chooser. It then lays out five tabs above a status bar, and a change listener carries grids and
 * selected locations between the Convert, Find and Edit tabs. After the frame is shown, a
 * background thread connects to the database, creates a trial license on first use and runs
 * product activation, exiting if activation fails.
 */
package com.velnedex.locator.gui;

import java.awt.Color;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.io.File;
import java.net.URI;

import javax.help.CSH;
import javax.help.HelpBroker;
import javax.help.HelpSet;
import javax.help.SwingHelpUtilities;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;
import javax.swing.border.LineBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.configuration.PropertiesConfiguration;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Implements the main user interface.
 */
public class LocatorUI extends JFrame {

  private static final long serialVersionUID = 7381682448068900660L;
  private static final Logger logger = LogManager.getLogger();

  /**
   * Written to the log and the About dialog, stamped into every license built here, checked by
   * license import through isSupported, and handed to the product activator.
   */
  protected static final ApplicationVersion appVersion = new ApplicationVersion(2, 0, 2);
  /**
   * Shown in the startup log line and in the About dialog.
   */
  protected static final String buildDate = "12 January 2022";

  /**
   * Public and static; menu actions write to it through StatusBar.set, while the LoadDB thread
   * calls setText on it directly.
   */
  public static JTextField statusBar;

  /**
   * If arguments are given, sets the SQLite database path and name. The first
   * argument is the database path and name. If none are given, then the database
   * name is assumed to be "locator.db" in the current working directory.
   *
   * @param args Database path and name
   */

  public static void main(String[] args) {

    logger.info("VelneDex Locator " + appVersion.getFullVersion() + ", Build Date " + buildDate);

    // If the driver class can't be loaded, the rest of this block is skipped, so database stays
    // null and the default look and feel is kept; the failure is only logged.
    try {
      // Loading the SQLite JDBC driver class registers it with DriverManager before
      // LocatorDB.connect runs in LoadDB.
      Class.forName("org.sqlite.JDBC");
      // Only args[0] is used and any further arguments are ignored; with none, the database is
      // locator.db in the working directory.
      if (args.length == 0) {
        database = "./locator.db";
      } else {
        database = args[0];
      }
      UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
    } catch (Throwable t) {
      logger.error("Can't set look and feel", t);      
    }

    // Swing components must be built on the event dispatch thread, so construction is queued there
    // and main returns at once.
    EventQueue.invokeLater(new Runnable() {

      @Override
      public void run() {
        try {
          // Stored statically so that every menu action can use it as the dialog parent and place
          // new dialogs 50 pixels right of and below its top-left corner.
          frame = new LocatorUI();
          frame.setVisible(true);
        } catch (Exception e) {
          logger.fatal("Can't create GUI", e);
        }
      }
    });
  }

  /**
   * UI constructor.
   */

  public LocatorUI() {

    // Any mouse movement over the frame clears the status message, so a message stays only until
    // the user moves the mouse.
    addMouseMotionListener(new MouseMotionAdapter() {
      @Override
      public void mouseMoved(MouseEvent e) {
        StatusBar.clear();
      }
    });

    try {
      // Reads locator.properties, and with auto-save each later change is written back to the file
      // at once. On failure an empty in-memory configuration is used instead, and auto-save is not
      // turned on for it.
      props = new PropertiesConfiguration("locator.properties");
      props.setAutoSave(true);
    } catch (Exception e) {
      logger.error("Can't read properties file - default assumed", e);
      props = new PropertiesConfiguration();
    }

    // Puts the application icon in place of the chooser's up-folder icon in the UIManager
    // defaults, so choosers created afterwards use it.
    UIManager.put("FileChooser.upFolderIcon",
        Toolkit.getDefaultToolkit().getImage(LocatorUI.class.getClassLoader().getResource("locator.gif")));

    setMinimumSize(new Dimension(450, 605));
    setLocation(500, 100);

    setIconImage(
        Toolkit.getDefaultToolkit().getImage(LocatorUI.class.getClassLoader().getResource("locator.gif")));
    setTitle("VelneDex Locator");

    setResizable(false);

    // The shared ToolTipManager affects every tooltip in the application; with the largest int
    // delay, a tooltip stays until the mouse leaves its component.
    ToolTipManager.sharedInstance().setDismissDelay(Integer.MAX_VALUE);

    menuBar = new JMenuBar();
    menuBar.setFont(new Font("Tahoma", Font.PLAIN, 11));
    setJMenuBar(menuBar);

    mnTools = new JMenu("Tools");
    mnTools.setFont(new Font("Segoe UI", Font.PLAIN, 12));
    menuBar.add(mnTools);

    mnPreferences = new JMenu("Preferences");
    mnTools.add(mnPreferences);

    prfExport = new JMenuItem("Export");
    prfExport.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {

        // Each file action makes a new chooser in fc that starts at the last directory from
        // LocatorPreferences. On approval, the chosen file's absolute path is passed back to
        // setLastDirectory.
        fc = new JFileChooser(LocatorPreferences.getLastDirectory());
        fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
        fc.setSelectedFile(new File("preferences.csv"));
        fc.addChoosableFileFilter(new FileNameExtensionFilter("*.csv", "csv"));
        fc.setDialogTitle("Export Preferences");

        // Only APPROVE_OPTION continues; cancelling or closing the dialog leaves the database and
        // the preferences untouched.
        int rs = fc.showSaveDialog(frame);

        if (rs == JFileChooser.APPROVE_OPTION) {

          File file = fc.getSelectedFile();
          LocatorPreferences.setLastDirectory(file.getAbsolutePath());

          PreferencesFile prefFile = new PreferencesFile(file);

          try {
            // Any exception from the store is reduced to the generic status message; its details
            // are not shown or logged.
            prefFile.store();
            StatusBar.set(StatusBar.OK, "Exported preferences from the database.");
          } catch (Exception e1) {
            StatusBar.set(StatusBar.ERR, "Couldn't export preferences from the database.");
          }

        }
      }
    });
    mnPreferences.add(prfExport);

    prfImport = new JMenuItem("Import");
    prfImport.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {

        fc = new JFileChooser(LocatorPreferences.getLastDirectory());
        fc.setDialogTitle("Import Preferences");
        fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
        fc.setSelectedFile(new File("preferences.csv"));
        fc.addChoosableFileFilter(new FileNameExtensionFilter("*.csv", "csv"));

        int rs = fc.showOpenDialog(frame);

        if (rs == JFileChooser.APPROVE_OPTION) {

          File file = fc.getSelectedFile();
          LocatorPreferences.setLastDirectory(file.getAbsolutePath());

          try {
            // The PreferencesFile is built inside the try here, so a failure in its constructor
            // also ends in the import error message.
            PreferencesFile prefFile = new PreferencesFile(file);
            prefFile.load();
            StatusBar.set(StatusBar.OK, "Imported preferences to the database.");
          } catch (Exception e1) {
            StatusBar.set(StatusBar.ERR, "Couldn't import preferences to the database.");
          }

        }
      }
    });
    mnPreferences.add(prfImport);

    prfEdit = new JMenuItem("Edit");
    prfEdit.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        EditPreferences dialog = new EditPreferences();
        dialog.setLocation(50 + frame.getLocation().x, 50 + frame.getLocation().y);
        dialog.setVisible(true);
      }
    });

    preferencesSeparator = new JSeparator();
    mnPreferences.add(preferencesSeparator);
    mnPreferences.add(prfEdit);

    mnLicense = new JMenu("License");
    mnTools.add(mnLicense);

    licExport = new JMenuItem("Export");
    licExport.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {

        fc = new JFileChooser(LocatorPreferences.getLastDirectory());
        fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
        fc.setSelectedFile(new File("license.txt"));
        fc.addChoosableFileFilter(new FileNameExtensionFilter("*.txt", "txt"));
        fc.setDialogTitle("Export License");

        int rs = fc.showSaveDialog(frame);

        if (rs == JFileChooser.APPROVE_OPTION) {

          File file = fc.getSelectedFile();
          LocatorPreferences.setLastDirectory(file.getAbsolutePath());

          LicenseFile licenseFile = new LicenseFile(file);

          try {
            licenseFile.store(LocatorPreferences.getLicense());
            StatusBar.set(StatusBar.OK, "Exported license from the database.");
          } catch (Exception e1) {
            StatusBar.set(StatusBar.ERR, "Couldn't export license from the database.");
          }

        }
      }
    });
    mnLicense.add(licExport);

    licImport = new JMenuItem("Import");
    licImport.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {

        fc = new JFileChooser(LocatorPreferences.getLastDirectory());
        fc.setDialogTitle("Import License");
        fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
        fc.setSelectedFile(new File("license.txt"));
        fc.addChoosableFileFilter(new FileNameExtensionFilter("*.txt", "txt"));

        int rs = fc.showOpenDialog(frame);

        if (rs == JFileChooser.APPROVE_OPTION) {

          File file = fc.getSelectedFile();
          LocatorPreferences.setLastDirectory(file.getAbsolutePath());

          LicenseFile licenseFile = new LicenseFile(file);

          try {

            // The checks run in order and the first to fail throws; its message goes to the status
            // bar and nothing is saved. The key must equal this system's info, must not be
            // expired, must support appVersion and must be authorized.
            WindowsSystemInfo sys = new WindowsSystemInfo();
            License key = licenseFile.load();

            if (! key.equals(sys)) {
              throw new Exception("The license was not generated on this computer.");
            }
            if (key.isExpired()) {
              throw new Exception("The license has expired.");
            }
            if (! key.isSupported(appVersion)) {
              throw new Exception("The license does not support this application version.");
            }
            if (! key.isAuthorized()) {
              throw new Exception("The license has not yet been authorized.");
            }

            // Reached only when every check passes. The key is saved, the system id is copied from
            // it, the Alerts lock is released and its text cleared, and the Convert tab (index 0)
            // is selected.
            LocatorPreferences.setLicense(key);
            sys.setSystemId(key.getSystemId());
            Alerts.setLock(false);
            Alerts.clear();
            tabs.setSelectedIndex(0);
            // The static license is refreshed from preferences so that later checks, such as the
            // production check in Locations > Export, see the imported key.
            license = LocatorPreferences.getLicense();

            if (license.isProduction()) {
              // Create only ever writes non-production, unauthorized licenses, so it is disabled
              // once a production license is in place.
              licCreate.setEnabled(false);
            }

            StatusBar.set(StatusBar.ERR, "The license was imported.");

          } catch (Exception e1) {
            StatusBar.set(StatusBar.ERR, e1.getMessage());
            return;
          }
        }
      }
    });
    mnLicense.add(licImport);

    licCreate = new JMenuItem("Create");
    licCreate.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        try {
          WindowsSystemInfo sys = new WindowsSystemInfo();
          // The system id is set and the License is built from sys before the save dialog opens,
          // so both happen even if the user then cancels.
          sys.setSystemId();
          License license = new License(sys);
          license.setIsProduction(false);
          license.setApplicationVersion(appVersion.getVersion());
          license.setIsAuthorized(false);
          fc = new JFileChooser(LocatorPreferences.getLastDirectory());
          fc.setDialogTitle("Create License");
          FileFilter f = new FileNameExtensionFilter("*.txt", "txt");
          fc.addChoosableFileFilter(f);
          fc.setSelectedFile(new File("license.txt"));
          int rs = fc.showSaveDialog(frame);
          if (rs == JFileChooser.APPROVE_OPTION) {
            File file = fc.getSelectedFile();
            LocatorPreferences.setLastDirectory(file.getAbsolutePath());
            LicenseFile licenseFile = new LicenseFile(file);
            // Any exception from building the license, opening the chooser or writing the file
            // ends in the same status message.
            licenseFile.store(license);
            StatusBar.set(StatusBar.OK, "New license file created.");
          }
        } catch (Exception e1) {
          StatusBar.set(StatusBar.ERR, "Couldn't create new license file.");
        }
      }
    });

    licenseSeparator = new JSeparator();
    mnLicense.add(licenseSeparator);
    mnLicense.add(licCreate);

    mnLocations = new JMenu("Locations");
    mnTools.add(mnLocations);

    locExport = new JMenuItem("Export");
    locExport.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        
        try {
          // Only a production license may export, and the check runs before any dialog opens. If
          // license was never assigned, for example because the database connection failed, the
          // resulting exception lands in the catch below and gives the same trial message.
          if (! license.isProduction()) {
            String s = "Can't export locations with a trial license";
            Alerts.setText(s);
            StatusBar.set(StatusBar.ERR, s);
            return;
          }          
        } catch(Exception e2) {
          StatusBar.set(StatusBar.ERR, "Can't export locations with a trial license");
          return;
        }
        
        fc = new JFileChooser(LocatorPreferences.getLastDirectory());
        fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
        fc.setSelectedFile(new File("locations.csv"));
        fc.addChoosableFileFilter(new FileNameExtensionFilter("*.csv", "csv"));
        fc.setDialogTitle("Export Locations");

        int rs = fc.showSaveDialog(frame);

        if (rs == JFileChooser.APPROVE_OPTION) {
          File file = fc.getSelectedFile();
          LocatorPreferences.setLastDirectory(file.getAbsolutePath());

          try {
            // On success, getExportCount gives the number written; on failure, getExportId gives
            // the id of the location being exported when it stopped.
            LocatorDB.exportLocations(file);
            StatusBar.set(StatusBar.OK,
                String.format("Exported %d locations from the database.", LocatorDB.getExportCount()));
          } catch (Exception e1) {
            Alerts.setText(e1.getMessage());
            String s = "Couldn't export location " + LocatorDB.getExportId() + " from the database.";
            Alerts.setText(s);
            StatusBar.set(StatusBar.ERR, "Couldn't export location from the database.");
          }

        }
      }
    });
    mnLocations.add(locExport);

    locImport = new JMenuItem("Import");
    locImport.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {

        fc = new JFileChooser(LocatorPreferences.getLastDirectory());
        fc.setDialogTitle("Import Locations");
        fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
        fc.setSelectedFile(new File("locations.csv"));
        fc.addChoosableFileFilter(new FileNameExtensionFilter("*.csv", "csv"));

        int rs = fc.showOpenDialog(frame);

        if (rs == JFileChooser.APPROVE_OPTION) {

          File file = fc.getSelectedFile();
          LocatorPreferences.setLastDirectory(file.getAbsolutePath());

          try {
            LocatorDB.importLocations(file);
            StatusBar.set(StatusBar.OK,
                String.format("Imported %d locations to the database.", LocatorDB.getLineNumber() - 1));
          } catch (Exception e1) {
            Alerts.setText(e1.getMessage());
            // After a failure, getLineNumber gives the line of the file that could not be
            // imported, and the message names both that line and the file.
            String s = String.format("Couldn't import text line number %d from %s",
                LocatorDB.getLineNumber(), file);
            Alerts.setText(s);
            StatusBar.set(StatusBar.ERR, s);
          }

        }
      }
    });
    mnLocations.add(locImport);

    toolsSeparator = new JSeparator();
    mnTools.add(toolsSeparator);

    mntmExit = new JMenuItem("Exit");
    mntmExit.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        // Ends the JVM at once with status 0; no confirmation is asked and no further cleanup runs
        // here.
        System.exit(0);
      }
    });
    mnTools.add(mntmExit);

    mnHelp = new JMenu("Help");
    mnHelp.setFont(new Font("Segoe UI", Font.PLAIN, 12));
    mnHelp.setActionCommand("");
    menuBar.add(mnHelp);

    mntmContents = new JMenuItem("Contents");
    mntmContents.setFont(new Font("Tahoma", Font.PLAIN, 11));
    // The listener for this item is added only when the help set loads, further below.
    mntmContents.setActionCommand("Contents");
    mnHelp.add(mntmContents);

    mntmSupport = new JMenuItem("Support");
    mntmSupport.setFont(new Font("Tahoma", Font.PLAIN, 11));
    mntmSupport.addActionListener(new ActionListener() {

      @Override
      public void actionPerformed(ActionEvent e) {

        Support dialog = new Support();
        dialog.setLocation(50 + frame.getLocation().x, 50 + frame.getLocation().y);
        dialog.setVisible(true);

      }
    });
    mnHelp.add(mntmSupport);

    mntmAbout = new JMenuItem("About");
    mntmAbout.setFont(new Font("Tahoma", Font.PLAIN, 11));

    mntmAbout.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {

        try {

          String expiry = "Never expires";
          // Expiry text: a license that is not limited reads "Never expires". A limited one with
          // 12 days left reads "12 days", and one with 0 or fewer days left reads "Expired".
          if (LocatorPreferences.getLicense().isLimited()) {
            int days = LocatorPreferences.getLicense().getExpiryDays();
            if (days > 0) {
              expiry = String.format("%d", days) + " days";
            } else {
              expiry = "Expired";
            }
          }

          String licenseType = (LocatorPreferences.getLicense().isProduction() ? "Production" : "Trial");

          About dialog = new About(appVersion.getFullVersion(), buildDate,
              licenseType, expiry);

          dialog.setLocation(50 + frame.getLocation().x, 50 + frame.getLocation().y);
          dialog.setVisible(true);

        } catch (Exception e1) {
          StatusBar.set(StatusBar.ERR, e1.getMessage());
        }
      }
    });

    mntmWiki = new JMenuItem("Wiki");
    mntmWiki.setFont(new Font("Tahoma", Font.PLAIN, 11));
    mntmWiki.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        try {
          // Opens the wiki page in the system's default browser; if the desktop or browsing isn't
          // supported, or the browser can't be launched, the failure is shown and logged.
          Desktop desktop = Desktop.getDesktop();
          desktop.browse(new URI("http://www.wiki-site.example/locator_wiki"));
        } catch (Exception e1) {
          StatusBar.set(StatusBar.ERR, "Couldn't connect to wiki");
          logger.error("Couldn't connect to wiki", e1);
        }
      }
    });
    mnHelp.add(mntmWiki);

    helpSeparator = new JSeparator();
    mnHelp.add(helpSeparator);
    mnHelp.add(mntmAbout);

    contentPane = new JPanel();
    // One growing column and two rows, with a five-pixel inset on each side. Row 0 grows and holds
    // the tabs (cell 0 0), and row 1 keeps the status bar at its natural height (cell 0 1).
    contentPane.setLayout(new MigLayout("inset 5 5 5 5", "[grow]", "[485.00,grow][]"));
    contentPane.setBorder(new LineBorder(new Color(0, 0, 0)));
    setContentPane(contentPane);

    statusBar = new JTextField();
    statusBar.setToolTipText("<html>\r\nThe status bar is used to display error messages, <br>\r\ninformative messages, and warnings.  Move the <br>\r\n mouse to clear the message.  Clicking the status <br>\r\nbar also also clears it.\r\n</html>");
    contentPane.add(statusBar, "cell 0 1,growx");
    statusBar.setColumns(10);
    statusBar.addMouseListener(new MouseAdapter() {
      @Override
      public void mousePressed(MouseEvent e) {
        StatusBar.clear();
      }
    });
    statusBar.setBorder(null);
    statusBar.setFont(new Font("Segoe UI", Font.BOLD, 12));
    // Not editable, so its text changes only through code, and a click clears it.
    statusBar.setEditable(false);

    tabs = new JTabbedPane(JTabbedPane.TOP);
    tabs.addMouseListener(new MouseAdapter() {
      @Override
      public void mousePressed(MouseEvent e) {
        // Clicking while the Alerts tab (index 4) is selected resets that tab's title colour to
        // the default.
        if (tabs.getSelectedIndex() == 4) {
          tabs.setForegroundAt(4, null);
        }
      }
    });

    tabs.addChangeListener(new ChangeListener() {

      // These indices persist across events. tabIndex starts at -1, so when the first addTab below
      // selects index 0, pvTabIndex becomes -1 and no branch is taken.
      private int tabIndex = -1;
      private int pvTabIndex;

      @Override
      public void stateChanged(ChangeEvent e) {

        // Leaving the Alerts tab also resets its title colour, just as clicking on it does.
        if (tabIndex == 4) {
          tabs.setForegroundAt(4, null);
        }

        pvTabIndex = tabIndex;
        tabIndex = tabs.getSelectedIndex();

        try {

          // The indices follow the addTab order below: Convert 0, Find 1, Edit 2, Results 3,
          // Alerts 4. Reordering the tabs breaks this logic. Only moves into Edit or into Convert
          // from a neighbouring tab copy data; all other moves do nothing.
          if (tabIndex == 2) {
            if (pvTabIndex == 0) {
              // Moving from Convert to Edit copies nothing when the Convert panel's tab index is
              // -1. Otherwise the Edit panel is cleared first and then given Convert's grid type
              // and grid.
              if (convertPanel.getTabIndex() == -1)
                return;
              editPanel.clear();
              editPanel.setGridType(convertPanel.getGridType());
              editPanel.setGrid(convertPanel.getGrid());
            } else if (pvTabIndex == 1) {
              // Moving from Find to Edit loads the location selected in Find, if any; -1 means
              // none is selected.
              int locId = findPanel.getLocId();
              if (locId != -1) {
                editPanel.load(locId);
              }
            }
          } else if (tabIndex == 0) {
            if (pvTabIndex == 1) {
              int locId = findPanel.getLocId();
              if (locId != -1) {
                // Moving from Find to Convert reads the selected location from the database only
                // to copy its grid type and grid into the Convert panel.
                Location loc = new Location();
                loc.setLocId(locId);
                LocatorDB.load(loc);
                convertPanel.setGridType(loc.getGridType());
                convertPanel.setGrid(loc.getSgrid());
              }
            }
            if (pvTabIndex == 2) {
              convertPanel.setGridType(editPanel.getGridType());
              convertPanel.setGrid(editPanel.getGrid());
            }
          }

        } catch (Exception e1) {
          // Errors from the panels or the database, such as a failed load, are shown on the status
          // bar and the tab switch itself stands.
          StatusBar.set(StatusBar.ERR, e1.getMessage());
        }
      }
    });
    contentPane.add(tabs, "cell 0 0,grow");

    convertPanel = new ConvertPanel();
    convertPanel.setFont(new Font("Tahoma", Font.PLAIN, 11));
    tabs.addTab("Convert", null, convertPanel, "Convert coordinates.");

    findPanel = new FindPanel();
    tabs.addTab("Find", null, findPanel, "Find locations using advanced search criteria.");

    editPanel = new EditPanel();
    tabs.addTab("Edit", null, editPanel, "Create, read, update, and delete locations.");

    resultsPanel = new Results();
    tabs.addTab("Results", null, resultsPanel, "View previous coordinate conversion results.");

    alertsPanel = new Alerts();
    tabs.addTab("Alerts", null, alertsPanel, "View warnings, errors, and informative messages.");

    // Names the class JavaHelp will use to display help content; the name is resolved by JavaHelp
    // when help content is shown.
    SwingHelpUtilities.setContentViewerUI("com.velnedex.locator.gui.ExternalLinkContentViewerUI");

    // Without the help set, Help > Contents does nothing; the close operation and LoadDB below
    // still run.
    try {
      // The help set is read from locator-help.hs on the classpath, and its broker opens the help
      // window when Contents is chosen.
      hs = new HelpSet(null, getClass().getClassLoader().getResource("locator-help.hs"));
      hb = hs.createHelpBroker();
      hb.setFont(new Font("Segoe UI", Font.PLAIN, 12));
      mntmContents.addActionListener(new CSH.DisplayHelpFromSource(hb));
    } catch (Exception ee) {
      StatusBar.set(StatusBar.ERR, "The locator help files have not been installed properly.");
    }

    // Closing the window ends the whole application, which also stops the LoadDB thread if it is
    // still running.
    setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    setVisible(true);

    // Started only after the frame is visible, so the window appears while the database connects
    // and the license is checked off the event dispatch thread.
    new LoadDB().start();

  }

  /**
   * Loads the local database and activates the product.
   */

  private class LoadDB extends Thread {

    @Override
    public void run() {

      try {
        // If the connection fails, Alerts shows the no-database text from the classpath and is
        // locked, and the thread returns before any license step, leaving license unassigned.
        LocatorDB.connect(LocatorUI.database);
      } catch (Exception e1) {
        Alerts.setFile(LocatorUI.class.getClassLoader().getResource("error-nodatabase.txt").getFile());
        Alerts.setLock(true);
        return;
      }

      // try to create an initial trial license on the first use of the application on this system

      try {

        WindowsSystemInfo sys = new WindowsSystemInfo();

        // A null system id is taken as the first run on this system. A non-production, authorized,
        // limited license is created with an expiry of 30 and stored before activation runs.
        if (sys.getSystemId() == null) {
          sys.setSystemId();
          License key = new License(sys);
          key.setIsProduction(false);
          key.setApplicationVersion(appVersion.getVersion());
          key.setIsAuthorized(true);
          key.setIsLimited(true);
          key.setExpiryDate(30);
          LocatorPreferences.setLicense(key);

          statusBar.setText("A thirty day trial license was created - see Help > About.");
        }

        pa = new ProductActivator();
        pa.setApplicationVersion(appVersion);
        // Activation runs on every start, whether or not a trial license was just created; if it
        // doesn't succeed, the process exits with status 1.
        pa.activate();

        if (! pa.isActivated()) {
          System.exit(1);
        }

        // The static license is set here only after activation succeeds; Locations > Export and
        // license import depend on it.
        license = LocatorPreferences.getLicense();
        if (license.isProduction()) {
          licCreate.setEnabled(false);
        }

      } catch (Exception e) {
        // Any license or activation error shows its message, then Alerts loads the no-license text
        // and is locked.
        statusBar.setText(e.getMessage());
        Alerts.setFile(LocatorUI.class.getClassLoader().getResource("error-nolicense.txt").getFile());
        Alerts.setLock(true);
      }

    }
  }

  private JPanel contentPane;
  private JMenuBar menuBar;
  private JMenu mnHelp;
  private JMenuItem mntmContents;
  private JMenuItem mntmSupport;
  private JMenuItem mntmAbout;
  private JSeparator helpSeparator;
  private ProductActivator pa;
  private HelpSet hs;
  private HelpBroker hb;
  /**
   * Set once in main on the event dispatch thread; it is the dialog parent and the reference point
   * for placing dialogs.
   */
  private static LocatorUI frame;
  /**
   * Replaced with a new chooser by each file action, so no filter or selection carries over from
   * one action to the next.
   */
  private JFileChooser fc;
  /**
   * Set in main before the frame is built and read by LoadDB when it connects.
   */
  private static String database;

  private JMenu mnTools;
  private ConvertPanel convertPanel;
  /**
   * Public and static; the tab change listener and license import address tabs by index, so the
   * addTab order fixes the meaning of each index.
   */
  public static JTabbedPane tabs;
  private EditPanel editPanel;
  private FindPanel findPanel;
  private Results resultsPanel;
  private Alerts alertsPanel;
  private JMenu mnLicense;
  private JMenuItem licCreate;
  private JMenuItem licExport;
  private JMenuItem licImport;
  private JMenu mnPreferences;
  private JMenuItem prfEdit;
  private JMenuItem prfExport;
  private JMenuItem prfImport;

  private JMenu mnLocations;
  private JMenuItem locExport;
  private JMenuItem locImport;
  private JSeparator toolsSeparator;
  private JMenuItem mntmExit;

  private JSeparator preferencesSeparator;
  private JSeparator licenseSeparator;

  /**
   * Null until LoadDB finishes activation or a license import passes all its checks.
   */
  public static License license;

  /**
   * Loaded in the constructor; auto-saves only when locator.properties could be read.
   */
  public static PropertiesConfiguration props;
  private JMenuItem mntmWiki;

}
