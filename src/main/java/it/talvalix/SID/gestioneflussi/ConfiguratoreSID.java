/*
 * Desktop Swing tool that edits the settings of two batch procedures, one preparing files for
 * sending and one processing receipts, and starts their launcher scripts. The constructor derives
 * the install root from the running code's location and picks the Windows .bat or Unix .sh
 * launchers. It then loads into String fields the JRE path from those scripts, the ARG entries
 * from the two .cfg files, and title and version data from a single servizio_ properties file.
 * initialize builds one tab per procedure and seeds its text fields from those Strings. "Applica
 * modifiche" rewrites the .cfg file and the launcher's Java line in place from the fields, while
 * "ESEGUI" checks the .cfg with verificaParametri and then starts the script as a separate
 * process.
 */
package it.talvalix.SID.gestioneflussi;

import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStreamReader;

import javax.swing.BoxLayout;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.LayoutStyle.ComponentPlacement;

/**
 * Extends JFrame, but the window that main shows is the separate frame held in frmSidGestione;
 * this instance is never made visible here and serves as the holder of state, file handles and
 * listeners.
 */
public class ConfiguratoreSID extends JFrame {
	
	private static final long serialVersionUID = 8663650715926191136L;
	
	/**
	 * Window built by initialize and shown by main; also the parent of every file chooser dialog.
	 * It stays null until initialize runs at the end of the constructor.
	 */
	private JFrame frmSidGestione;
	
	/**
	 * File names are compared with endsWith against full paths in the parsing and rewriting
	 * methods, so besides naming files they decide which group of fields a given file fills or is
	 * filled from.
	 */
	private final static String CFG_FILE_PREDISPOSIZIONE = "predisposizione.cfg";
	private final static String CFG_FILE_RICEVUTE = "ricevute.cfg";
	/**
	 * Launcher script names; the constructor uses either the two Windows names or the two Unix
	 * names, depending on os.name.
	 */
	private final static String CFG_RUNFLUSSI_WINDOWS = "runFlussi.bat";
	private final static String CFG_RUNRICEVUTE_WINDOWS = "runRicevute.bat";
	private final static String CFG_RUNFLUSSI_UNIX = "runFlussi.sh";
	private final static String CFG_RUNRICEVUTE_UNIX = "runRicevute.sh";
	/** Shown by the apply buttons when a file could not be rewritten. */
	private final static String ERRORE_MODIFICA = "ERRORE: I FILE DI CONFIGURAZIONE NON SONO STATI MODIFICATI CORRETTAMENTE";
	
	/**
	 * Install root: the parent of the directory holding the running code, e.g. code at
	 * /opt/app/prog/x.jar gives /opt/app. The prog, config, SID_cartelle and log paths are all
	 * built under it.
	 */
	private String applicationPath;
	
	/**
	 * Set once in the constructor to config/predisposizione.cfg and config/ricevute.cfg under the
	 * install root; read at startup, rewritten by the apply buttons and checked before each run.
	 */
	private final File filePredisposizioneCfg;
	private final File fileRicevuteCfg;
	/**
	 * Launcher scripts under prog, .bat on Windows and .sh elsewhere; both are parsed at startup
	 * for their Java path, rewritten on apply and executed by the ESEGUI buttons.
	 */
	private final File runFlussi;
	private final File runRicevute;
	
	/**
	 * Receipts tab: textField_3 shows the install root, textField_4 to textField_7 hold ARG1 to
	 * ARG4 of ricevute.cfg, and textField holds that launcher's JRE path.
	 */
	private JTextField textField_3;
	private JTextField textField_4;
	private JTextField textField_5;
	private JTextField textField_6;
	private JTextField textField_7;
	/**
	 * Preparation tab: textField_8 shows the install root, textField_9 to textField_13 hold ARG1
	 * to ARG5 of predisposizione.cfg, textField_14 the JRE path and textField_15 the password.
	 */
	private JTextField textField_8;
	private JTextField textField_9;
	private JTextField textField_10;
	private JTextField textField_11;
	private JTextField textField_12;
	private JTextField textField_13;
	private JTextField textField_14;
	private JTextField textField_15;
	private JTextField textField;
	/**
	 * Read-only message areas of the two tabs, written by the button listeners and by leggiLog;
	 * created after their tab layouts, before any listener can fire.
	 */
	private JTextArea textAreaMessaggiPRE;
	private JTextArea textAreaMessaggiRIC;
	
	/**
	 * Values parsed at startup by getParametri, getJavaFromFile and getJavaFromFileUnix.
	 * initialize copies them into the text fields once; later edits live only in the fields and
	 * the files, never back here.
	 */
	private String IDregistrazione = "";
	private String pre_pathFileIn = "";
	private String pre_pathEsiti = "";
	private String pre_pathFileOut = "";
	private String pre_pathKey = "";
	private String pre_pathJRE = "";
	private String ric_pathFileIn = "";
	private String ric_pathEsiti = "";
	private String ric_pathFileOut = "";
	private String ric_pathKey = "";
	private String ric_pathJRE = "";
	/**
	 * Overwritten from the password field each time the preparation ESEGUI passes its first check;
	 * the Unix receipts run also passes this value, so there it carries the last password entered
	 * in the other tab, or an empty string if none.
	 */
	private String password = "";
	
	/**
	 * Filled by getDatiVersione and sliced by position into the window title in initialize, so
	 * they must be loaded before initialize runs.
	 */
	private String applicazioneTitolo = "";
	private String applicazioneVersione = "";
	private String applicazioneData = "";
	
	/**
	 * Set once from os.name in the constructor; every listener uses it to choose between .bat and
	 * .sh handling.
	 */
	private boolean isWindows = true;

	/**
	 * Launch the application.
	 */
	public static void main(String[] args) {
		// Builds and shows the window on the event dispatch thread. Any exception from
		// construction, such as a malformed version string while building the title, is printed
		// and no window appears.
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				try {
					ConfiguratoreSID window = new ConfiguratoreSID();
					window.frmSidGestione.setVisible(true);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Create the application.
	 */
	public ConfiguratoreSID() {
		// rilevamento del path di installazione
		this.applicationPath = new File(this.getClass().getProtectionDomain().getCodeSource().getLocation().getPath()).getParent();
		// Cuts one more path level: the parent of the code location is the directory holding it,
		// and this drops that directory's name. E.g. /opt/app/prog/x.jar gives /opt/app/prog, then
		// /opt/app. A path with no separator left would make lastIndexOf return -1 and substring
		// throw.
		this.applicationPath = this.applicationPath.substring(0, this.applicationPath.lastIndexOf(File.separator));
		
		// individuazione del sistema operativo
		if(System.getProperty("os.name").indexOf("Windows")!=-1) { // siamo in windows
			// individuazione file di lancio Win
			this.runFlussi = new File(this.applicationPath + File.separator + "prog" + File.separator + CFG_RUNFLUSSI_WINDOWS);
			this.runRicevute = new File(this.applicationPath + File.separator + "prog" + File.separator + CFG_RUNRICEVUTE_WINDOWS);
			// Reads the set _JAVA_PATH line of each .bat so initialize can show the current JRE
			// paths; this has to happen before initialize seeds the fields.
			this.getJavaFromFile(this.runFlussi.getAbsolutePath());
			this.getJavaFromFile(this.runRicevute.getAbsolutePath());
		} else { // non siamo in windows (*nix)
			// Any os.name lacking the text "Windows" is handled as Unix-like.
			this.isWindows = false;
			// individuazione file di lancio Unix
			this.runFlussi = new File(this.applicationPath + File.separator + "prog" + File.separator + CFG_RUNFLUSSI_UNIX);
			this.runRicevute = new File(this.applicationPath + File.separator + "prog" + File.separator + CFG_RUNRICEVUTE_UNIX);
			// The .sh scripts are scanned for a JAVA_HOME= line instead of a set _JAVA_PATH line.
			this.getJavaFromFileUnix(this.runFlussi.getAbsolutePath());
			this.getJavaFromFileUnix(this.runRicevute.getAbsolutePath());
		}
		
		// individuazione file di configurazione
		this.filePredisposizioneCfg = new File(this.applicationPath + File.separator + "config" + File.separator + CFG_FILE_PREDISPOSIZIONE);
		this.fileRicevuteCfg = new File(this.applicationPath + File.separator + "config" + File.separator + CFG_FILE_RICEVUTE);
		// Each call fills one group of fields; getParametri picks the group from the file name
		// suffix and, when the file has at least one line, fills default folders for entries left
		// empty.
		this.getParametri(this.filePredisposizioneCfg.getAbsolutePath());
		this.getParametri(this.fileRicevuteCfg.getAbsolutePath());
		
		// rilevamento della path di registrazione dell'applicativo
		File dirTemp = new File(this.applicationPath + File.separator + "prog" + File.separator + "cfg");
		// prog/cfg must exist: listFiles returns null for a missing directory, and the length
		// check below would then throw.
		File[] listOfFiles = dirTemp.listFiles(new FilenameFilter() {
			public boolean accept(File dirTemp, String name) {
				return name.startsWith("servizio_");
			}
		});
		// With zero or several servizio_ files the version fields stay empty, and initialize then
		// throws while slicing them for the title, so the window is not shown.
		if(listOfFiles.length!=1) {
			System.err.println("Errore nel file di properties del servizio");
		} else {
			this.getDatiVersione(listOfFiles[0].getAbsolutePath());
		}
		System.out.println("Apertura interfaccia di configurazione...");
		// Runs last because the text fields are seeded from every value loaded above.
		this.initialize();
	}

	/**
	 * Initialize the contents of the frame.
	 */
	private void initialize() {
		frmSidGestione = new JFrame();
		frmSidGestione.setIconImage(Toolkit.getDefaultToolkit().getImage(ConfiguratoreSID.class.getResource("/it/Minilgsg.jpg")));
		// applicazioneVersione needs at least 4 digits: two for major, two for minor and the rest
		// for patch, each parsed as an int to drop leading zeros, e.g. "010203" gives 1.2.3.
		// applicazioneData is split 2/2/rest and joined with slashes. Non-numeric or shorter
		// values throw here.
		frmSidGestione.setTitle(applicazioneTitolo + " (versione " + Integer.valueOf(applicazioneVersione.substring(0, 2)) + "." + Integer.valueOf(applicazioneVersione.substring(2, 4)) + "." + Integer.valueOf(applicazioneVersione.substring(4)) + " del " + applicazioneData.substring(0, 2) + "/" + applicazioneData.substring(2, 4) + "/" + applicazioneData.substring(4) + ")");
		frmSidGestione.setBounds(100, 100, 759, 710);
		frmSidGestione.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frmSidGestione.getContentPane().setLayout(new BoxLayout(frmSidGestione.getContentPane(), BoxLayout.X_AXIS));
		
		// Tab 0 holds the preparation settings and tab 1 the receipts settings; each tab has its
		// own message area and buttons.
		JTabbedPane tabbedPane = new JTabbedPane(JTabbedPane.TOP);
		frmSidGestione.getContentPane().add(tabbedPane);
		
		/**
		 * Tab dedicato alla predisposizione dei flussi
		 */
		JPanel predisposizioneTab = new JPanel();
		tabbedPane.addTab("Predisposizione Flussi", null, predisposizioneTab, null);
		
		JLabel lblPercorsoFilePredisposizionecfg_1 = new JLabel("Percorso di installazione");
		lblPercorsoFilePredisposizionecfg_1.setFont(new Font("Tahoma", Font.BOLD, 11));
		
		textField_8 = new JTextField();
		textField_8.setEditable(false);
		textField_8.setColumns(10);
		// Read-only display of the install root; nothing writes it back.
		textField_8.setText(this.applicationPath);
		
		JLabel lblNewLabel_7 = new JLabel("Indicare l'identificativo di registrazione al SID (es.: S1234567)");
		lblNewLabel_7.setFont(new Font("Tahoma", Font.BOLD, 11));
		
		textField_9 = new JTextField();
		textField_9.setColumns(10);
		// The ID field is editable by hand, unlike the path fields, which change only through
		// their Sfoglia buttons.
		textField_9.setText(this.IDregistrazione);
		
		JLabel lblNewLabel_8 = new JLabel("Indicare il nome della cartella contenente i file da predisporre per la trasmissione");
		lblNewLabel_8.setFont(new Font("Tahoma", Font.BOLD, 11));
		
		textField_10 = new JTextField();
		textField_10.setEditable(false);
		textField_10.setColumns(10);
		textField_10.setText(this.pre_pathFileIn);
		
		JButton btnDirFileDa = new JButton("Sfoglia...");
		btnDirFileDa.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				// Each Sfoglia button opens a directory-only chooser and, on approval, writes the
				// absolute path into its own field; cancelling leaves the field unchanged. Nothing
				// is saved until the apply button is pressed.
				JFileChooser fc = new JFileChooser();
				fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
				int returnVal = fc.showOpenDialog(frmSidGestione);
				if(returnVal == JFileChooser.APPROVE_OPTION) {	
					File file = fc.getSelectedFile();
					textField_10.setText(file.getAbsolutePath());
				}
			}
		});
		
		JLabel lblNewLabel_9 = new JLabel("Indicare il nome della cartella contenente i file degli esiti derivanti dalle operazioni di predisposizione");
		lblNewLabel_9.setFont(new Font("Tahoma", Font.BOLD, 11));
		
		textField_11 = new JTextField();
		textField_11.setEditable(false);
		textField_11.setColumns(10);
		textField_11.setText(this.pre_pathEsiti);
		
		JButton btnDirEsiti_1 = new JButton("Sfoglia...");
		btnDirEsiti_1.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				JFileChooser fc = new JFileChooser();
				fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
				int returnVal = fc.showOpenDialog(frmSidGestione);
				if (returnVal == JFileChooser.APPROVE_OPTION) {
					File file = fc.getSelectedFile();
					textField_11.setText(file.getAbsolutePath());
				}
			}
		});
		
		JLabel lblNewLabel_10 = new JLabel("Indicare il nome della cartella contenente i file predisposti per la trasmissione ");
		lblNewLabel_10.setFont(new Font("Tahoma", Font.BOLD, 11));
		
		textField_12 = new JTextField();
		textField_12.setEditable(false);
		textField_12.setColumns(10);
		textField_12.setText(this.pre_pathFileOut);
		
		JButton btnDirFileDa_1 = new JButton("Sfoglia...");
		btnDirFileDa_1.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				JFileChooser fc = new JFileChooser();
				fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
				int returnVal = fc.showOpenDialog(frmSidGestione);
				if(returnVal == JFileChooser.APPROVE_OPTION) {	
					File file = fc.getSelectedFile();
					textField_12.setText(file.getAbsolutePath());
				}
			}
		});
		
		JLabel lblNewLabel_11 = new JLabel("Indicare il nome della cartella contenente i certificati di firma (UTEF.P12) e di cifra (UTEC.P12) ");
		lblNewLabel_11.setFont(new Font("Tahoma", Font.BOLD, 11));
		
		textField_13 = new JTextField();
		textField_13.setEditable(false);
		textField_13.setColumns(10);
		textField_13.setText(this.pre_pathKey);
		
		JButton btnDirCertificati_1 = new JButton("Sfoglia...");
		btnDirCertificati_1.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				JFileChooser fc = new JFileChooser();
				fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
				int returnVal = fc.showOpenDialog(frmSidGestione);
				if(returnVal == JFileChooser.APPROVE_OPTION) {		
					File file = fc.getSelectedFile();
					textField_13.setText(file.getAbsolutePath());
				}
			}
		});
		
		JLabel lblJavaPath_1 = new JLabel("Percorso della JRE installata");
		lblJavaPath_1.setFont(new Font("Tahoma", Font.BOLD, 11));
		
		textField_14 = new JTextField();
		textField_14.setEditable(false);
		textField_14.setColumns(10);
		if(this.pre_pathJRE.equals("")) { // se la path in runFlussi.bat/runFlussi.sh è vuota, uso quella della JVM del configuratore
			textField_14.setText(System.getProperty("java.home") + File.separator + "bin");
		} else { // altrimenti si mostra quella corrente
			textField_14.setText(this.pre_pathJRE);
		}
		
		JButton btnJava_1 = new JButton("Sfoglia...");
		btnJava_1.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				JFileChooser fc = new JFileChooser();
				fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
				int returnVal = fc.showOpenDialog(frmSidGestione);
				if(returnVal == JFileChooser.APPROVE_OPTION) {		
					File file = fc.getSelectedFile();
					textField_14.setText(file.getAbsolutePath());
				}
			}
		});
		
		JButton btnNewButton = new JButton("Applica modifiche");
		btnNewButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				// Only the length is checked: any 8 characters pass, and the leading S named in
				// the message is not enforced. The ID is upper-cased in the field first, so
				// aggiornaCFGFlussi, which reads the field, writes the upper-case form.
				if(textField_9.getText().length() != 8) {
					textAreaMessaggiPRE.setText("ERRORE: L'identificativo di registrazione non risulta corretto.\n L'itentificativo di registrazione è costituito da 8 caratteri di cui il primo è \"S\" (es.: S1234567) ");
				} else {
					textField_9.setText(textField_9.getText().toUpperCase());
					// The config is rewritten before the launcher's Java line. Both methods catch
					// their own exceptions and return false on a failure, which shows the error
					// message; unlike the receipts tab, empty folder fields are not checked here.
					boolean esito = aggiornaCFGFlussi();
					if(isWindows) { // ambiente windows
						esito = aggiornaJava(runFlussi.getAbsolutePath()) && esito;
					} else { // ambineti unix-like
						esito = aggiornaJavaUnix(runFlussi.getAbsolutePath()) && esito;
					}
					textAreaMessaggiPRE.setText(esito ? "I FILE DI CONFIGURAZIONE SONO STATI MODIFICATI CON SUCCESSO" : ERRORE_MODIFICA);
				}
			}
		});
		
		JLabel lblPassword_1 = new JLabel("Inserire la password di protezione dell'ambiente di sicurezza");
		lblPassword_1.setFont(new Font("Tahoma", Font.BOLD, 11));
		
		// Declared as JTextField, so the ESEGUI listener reads the password with getText.
		textField_15 = new JPasswordField();
		textField_15.setColumns(10);
		
		// Its listener is added at the end of initialize.
		JButton btnEsegui_1 = new JButton("ESEGUI");
		
		JScrollPane scrollPane = new JScrollPane();
		
		JLabel lblNewLabel = new JLabel("Messaggi");
		lblNewLabel.setFont(new Font("Tahoma", Font.BOLD, 11));
		
		// The ARGn labels match the keys in predisposizione.cfg that the neighbouring fields are
		// written to.
		JLabel lblArg_4 = new JLabel("ARG1:");
		
		JLabel lblArg_5 = new JLabel("ARG2:");
		
		JLabel lblArg_6 = new JLabel("ARG3:");
		
		JLabel lblArg_7 = new JLabel("ARG4:");
		
		JLabel lblArg_8 = new JLabel("ARG5:");
		
		JButton btnNewButton_1 = new JButton("Apri il log");
		// Lets the user pick any file and shows its contents in this tab's message area, through
		// leggiLog with the "PRE" selector.
		btnNewButton_1.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				JFileChooser fc = new JFileChooser();
				fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
				int returnVal = fc.showOpenDialog(frmSidGestione);
				if (returnVal == JFileChooser.APPROVE_OPTION) {
					File file = fc.getSelectedFile();
					leggiLog(file.toString(), "PRE");
				}
			}
		});
		GroupLayout gl_predisposizioneTab = new GroupLayout(predisposizioneTab);
		// Horizontal layout: path fields have a fixed preferred width of 547 px with Sfoglia
		// buttons beside them, and flexible trailing gaps keep the rows left-aligned when the
		// frame widens.
		gl_predisposizioneTab.setHorizontalGroup(
			gl_predisposizioneTab.createParallelGroup(Alignment.LEADING)
				.addGroup(gl_predisposizioneTab.createSequentialGroup()
					.addContainerGap()
					.addGroup(gl_predisposizioneTab.createParallelGroup(Alignment.TRAILING)
						.addGroup(gl_predisposizioneTab.createSequentialGroup()
							.addComponent(lblPercorsoFilePredisposizionecfg_1, GroupLayout.DEFAULT_SIZE, 517, Short.MAX_VALUE)
							.addGap(175))
						.addGroup(gl_predisposizioneTab.createSequentialGroup()
							.addComponent(lblNewLabel_8, GroupLayout.PREFERRED_SIZE, 577, GroupLayout.PREFERRED_SIZE)
							.addPreferredGap(ComponentPlacement.RELATED, 111, Short.MAX_VALUE))
						.addGroup(gl_predisposizioneTab.createSequentialGroup()
							.addComponent(lblNewLabel_9, GroupLayout.PREFERRED_SIZE, 577, GroupLayout.PREFERRED_SIZE)
							.addPreferredGap(ComponentPlacement.RELATED, 111, Short.MAX_VALUE))
						.addGroup(gl_predisposizioneTab.createSequentialGroup()
							.addComponent(lblNewLabel_10, GroupLayout.PREFERRED_SIZE, 577, GroupLayout.PREFERRED_SIZE)
							.addPreferredGap(ComponentPlacement.RELATED, 111, Short.MAX_VALUE))
						.addGroup(gl_predisposizioneTab.createSequentialGroup()
							.addComponent(lblNewLabel_11, GroupLayout.PREFERRED_SIZE, 577, GroupLayout.PREFERRED_SIZE)
							.addPreferredGap(ComponentPlacement.RELATED, 111, Short.MAX_VALUE))
						.addGroup(gl_predisposizioneTab.createSequentialGroup()
							.addComponent(lblJavaPath_1, GroupLayout.DEFAULT_SIZE, 516, Short.MAX_VALUE)
							.addGap(176))
						.addGroup(gl_predisposizioneTab.createSequentialGroup()
							.addComponent(lblPassword_1)
							.addPreferredGap(ComponentPlacement.RELATED, 347, Short.MAX_VALUE))
						.addGroup(gl_predisposizioneTab.createSequentialGroup()
							.addGroup(gl_predisposizioneTab.createParallelGroup(Alignment.LEADING)
								.addGroup(gl_predisposizioneTab.createSequentialGroup()
									.addComponent(lblArg_5)
									.addPreferredGap(ComponentPlacement.RELATED)
									.addComponent(textField_10, GroupLayout.PREFERRED_SIZE, 547, GroupLayout.PREFERRED_SIZE)
									.addGap(5)
									.addComponent(btnDirFileDa))
								.addGroup(gl_predisposizioneTab.createSequentialGroup()
									.addComponent(lblArg_6)
									.addPreferredGap(ComponentPlacement.RELATED)
									.addComponent(textField_11, GroupLayout.PREFERRED_SIZE, 547, GroupLayout.PREFERRED_SIZE)
									.addGap(5)
									.addComponent(btnDirEsiti_1))
								.addGroup(gl_predisposizioneTab.createSequentialGroup()
									.addComponent(lblArg_7)
									.addPreferredGap(ComponentPlacement.RELATED)
									.addComponent(textField_12, GroupLayout.PREFERRED_SIZE, 547, GroupLayout.PREFERRED_SIZE)
									.addGap(5)
									.addComponent(btnDirFileDa_1))
								.addGroup(gl_predisposizioneTab.createSequentialGroup()
									.addComponent(lblArg_4)
									.addPreferredGap(ComponentPlacement.RELATED)
									.addComponent(textField_9, GroupLayout.PREFERRED_SIZE, 547, GroupLayout.PREFERRED_SIZE))
								.addComponent(lblNewLabel, GroupLayout.PREFERRED_SIZE, 229, GroupLayout.PREFERRED_SIZE)
								.addGroup(gl_predisposizioneTab.createSequentialGroup()
									.addGap(19)
									.addGroup(gl_predisposizioneTab.createParallelGroup(Alignment.TRAILING)
										.addComponent(btnNewButton)
										.addGroup(gl_predisposizioneTab.createSequentialGroup()
											.addComponent(textField_15, GroupLayout.PREFERRED_SIZE, 276, GroupLayout.PREFERRED_SIZE)
											.addGap(18)
											.addComponent(btnEsegui_1))))
								.addGroup(gl_predisposizioneTab.createSequentialGroup()
									.addGroup(gl_predisposizioneTab.createParallelGroup(Alignment.TRAILING)
										.addComponent(textField_14, GroupLayout.PREFERRED_SIZE, 545, GroupLayout.PREFERRED_SIZE)
										.addGroup(gl_predisposizioneTab.createSequentialGroup()
											.addComponent(lblArg_8)
											.addPreferredGap(ComponentPlacement.RELATED)
											.addComponent(textField_13, GroupLayout.PREFERRED_SIZE, 547, GroupLayout.PREFERRED_SIZE)))
									.addGroup(gl_predisposizioneTab.createParallelGroup(Alignment.LEADING)
										.addGroup(gl_predisposizioneTab.createSequentialGroup()
											.addGap(5)
											.addComponent(btnDirCertificati_1))
										.addGroup(gl_predisposizioneTab.createSequentialGroup()
											.addPreferredGap(ComponentPlacement.RELATED)
											.addComponent(btnJava_1))))
								.addGroup(gl_predisposizioneTab.createSequentialGroup()
									.addGap(10)
									.addGroup(gl_predisposizioneTab.createParallelGroup(Alignment.LEADING)
										.addComponent(btnNewButton_1)
										.addComponent(scrollPane, GroupLayout.DEFAULT_SIZE, 678, Short.MAX_VALUE))))
							.addPreferredGap(ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
						.addGroup(gl_predisposizioneTab.createSequentialGroup()
							.addGroup(gl_predisposizioneTab.createParallelGroup(Alignment.LEADING)
								.addGroup(gl_predisposizioneTab.createSequentialGroup()
									.addGap(30)
									.addComponent(textField_8, GroupLayout.DEFAULT_SIZE, 490, Short.MAX_VALUE))
								.addComponent(lblNewLabel_7, GroupLayout.DEFAULT_SIZE, 520, Short.MAX_VALUE))
							.addGap(172)))
					.addContainerGap(68, Short.MAX_VALUE))
		);
		// Vertical order from top: install root, ID, the four folder rows, the JRE row, the apply
		// button, the password row, then the message area fixed at 122 px high and the log button.
		gl_predisposizioneTab.setVerticalGroup(
			gl_predisposizioneTab.createParallelGroup(Alignment.LEADING)
				.addGroup(gl_predisposizioneTab.createSequentialGroup()
					.addComponent(lblPercorsoFilePredisposizionecfg_1)
					.addGap(5)
					.addComponent(textField_8, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
					.addGap(4)
					.addComponent(lblNewLabel_7)
					.addPreferredGap(ComponentPlacement.RELATED)
					.addGroup(gl_predisposizioneTab.createParallelGroup(Alignment.BASELINE)
						.addComponent(textField_9, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						.addComponent(lblArg_4))
					.addPreferredGap(ComponentPlacement.RELATED)
					.addComponent(lblNewLabel_8)
					.addGap(4)
					.addGroup(gl_predisposizioneTab.createParallelGroup(Alignment.LEADING)
						.addGroup(gl_predisposizioneTab.createSequentialGroup()
							.addGap(1)
							.addGroup(gl_predisposizioneTab.createParallelGroup(Alignment.BASELINE)
								.addComponent(textField_10, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
								.addComponent(lblArg_5)))
						.addComponent(btnDirFileDa))
					.addGap(5)
					.addComponent(lblNewLabel_9)
					.addPreferredGap(ComponentPlacement.RELATED)
					.addGroup(gl_predisposizioneTab.createParallelGroup(Alignment.LEADING)
						.addGroup(gl_predisposizioneTab.createSequentialGroup()
							.addGap(1)
							.addGroup(gl_predisposizioneTab.createParallelGroup(Alignment.BASELINE)
								.addComponent(textField_11, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
								.addComponent(lblArg_6)))
						.addComponent(btnDirEsiti_1))
					.addGap(5)
					.addComponent(lblNewLabel_10)
					.addPreferredGap(ComponentPlacement.RELATED)
					.addGroup(gl_predisposizioneTab.createParallelGroup(Alignment.LEADING)
						.addGroup(gl_predisposizioneTab.createSequentialGroup()
							.addGap(1)
							.addGroup(gl_predisposizioneTab.createParallelGroup(Alignment.BASELINE)
								.addComponent(textField_12, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
								.addComponent(lblArg_7)))
						.addComponent(btnDirFileDa_1))
					.addPreferredGap(ComponentPlacement.RELATED)
					.addComponent(lblNewLabel_11)
					.addGap(4)
					.addGroup(gl_predisposizioneTab.createParallelGroup(Alignment.LEADING)
						.addGroup(gl_predisposizioneTab.createSequentialGroup()
							.addGap(1)
							.addGroup(gl_predisposizioneTab.createParallelGroup(Alignment.BASELINE)
								.addComponent(textField_13, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
								.addComponent(lblArg_8)))
						.addComponent(btnDirCertificati_1))
					.addPreferredGap(ComponentPlacement.RELATED)
					.addComponent(lblJavaPath_1)
					.addPreferredGap(ComponentPlacement.RELATED)
					.addGroup(gl_predisposizioneTab.createParallelGroup(Alignment.BASELINE)
						.addComponent(textField_14, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						.addComponent(btnJava_1))
					.addGap(12)
					.addComponent(btnNewButton)
					.addPreferredGap(ComponentPlacement.UNRELATED)
					.addComponent(lblPassword_1)
					.addPreferredGap(ComponentPlacement.UNRELATED)
					.addGroup(gl_predisposizioneTab.createParallelGroup(Alignment.BASELINE)
						.addComponent(textField_15, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						.addComponent(btnEsegui_1))
					.addPreferredGap(ComponentPlacement.RELATED, 15, Short.MAX_VALUE)
					.addComponent(lblNewLabel)
					.addPreferredGap(ComponentPlacement.RELATED)
					.addComponent(scrollPane, GroupLayout.PREFERRED_SIZE, 122, GroupLayout.PREFERRED_SIZE)
					.addPreferredGap(ComponentPlacement.RELATED)
					.addComponent(btnNewButton_1)
					.addContainerGap())
		);
		
		// Created after the layout is defined; the listeners reference it only when clicked, by
		// which time it is set.
		textAreaMessaggiPRE = new JTextArea();
		textAreaMessaggiPRE.setEditable(false);
		scrollPane.setViewportView(textAreaMessaggiPRE);
		predisposizioneTab.setLayout(gl_predisposizioneTab);
		
		/**
		 * Tab dedicato all'elaborazione delle ricevute
		 */
		JPanel ricevuteTab = new JPanel();
		// Receipts tab, built the same way as the preparation tab but with four ARG entries and no
		// ID or password field.
		tabbedPane.addTab("Elaborazione Ricevute", null, ricevuteTab, null);
		
		JLabel lblPercorsoFileDi = new JLabel("Percorso di installazione");
		lblPercorsoFileDi.setFont(new Font("Tahoma", Font.BOLD, 11));
		
		textField_3 = new JTextField();
		textField_3.setEditable(false);
		textField_3.setColumns(10);
		textField_3.setText(this.applicationPath);
		
		JLabel lblNewLabel_3 = new JLabel("Indicare il nome della cartella contenente i file di ricevute da elaborare");
		lblNewLabel_3.setFont(new Font("Tahoma", Font.BOLD, 11));
		
		textField_4 = new JTextField();
		textField_4.setEditable(false);
		textField_4.setColumns(10);
		textField_4.setText(this.ric_pathFileIn);
		
		JButton btnDirRicevuteDa = new JButton("Sfoglia...");
		btnDirRicevuteDa.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				JFileChooser fc = new JFileChooser();
				fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
				int returnVal = fc.showOpenDialog(frmSidGestione);
				if(returnVal == JFileChooser.APPROVE_OPTION) {		
					File file = fc.getSelectedFile();
					textField_4.setText(file.getAbsolutePath());
				}
			}
		});
		
		JLabel lblNewLabel_2 = new JLabel("Indicare il nome della cartella contenente i file degli esiti derivanti dalle operazioni di elaborazione delle ricevute");
		lblNewLabel_2.setFont(new Font("Tahoma", Font.BOLD, 11));
		
		textField_5 = new JTextField();
		textField_5.setEditable(false);
		textField_5.setColumns(10);
		textField_5.setText(this.ric_pathEsiti);
		
		JButton btnDirEsiti = new JButton("Sfoglia...");
		btnDirEsiti.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				JFileChooser fc = new JFileChooser();
				fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
				int returnVal = fc.showOpenDialog(frmSidGestione);
				if (returnVal == JFileChooser.APPROVE_OPTION) {
					File file = fc.getSelectedFile();
					textField_5.setText(file.getAbsolutePath());
				}
			}
		});
		
		JLabel lblNewLabel_4 = new JLabel("Indicare il nome della cartella contenente i file di ricevute elaborati");
		lblNewLabel_4.setFont(new Font("Tahoma", Font.BOLD, 11));
		
		textField_6 = new JTextField();
		textField_6.setEditable(false);
		textField_6.setColumns(10);
		textField_6.setText(this.ric_pathFileOut);
		
		JButton btnDirRicevuteElaborate = new JButton("Sfoglia...");
		btnDirRicevuteElaborate.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				JFileChooser fc = new JFileChooser();
				fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
				int returnVal = fc.showOpenDialog(frmSidGestione);
				if(returnVal == JFileChooser.APPROVE_OPTION) {		
					File file = fc.getSelectedFile();
					textField_6.setText(file.getAbsolutePath());
				}
			}
		});
		
		JLabel lblNewLabel_5 = new JLabel("Indicare il nome della cartella contenente i certificati di firma (UTEF.P12) e di cifra (UTEC.P12) ");
		lblNewLabel_5.setFont(new Font("Tahoma", Font.BOLD, 11));
		
		textField_7 = new JTextField();
		textField_7.setEditable(false);
		textField_7.setColumns(10);
		textField_7.setText(this.ric_pathKey);
		
		JButton btnDirCertificati = new JButton("Sfoglia...");
		btnDirCertificati.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				JFileChooser fc = new JFileChooser();
				fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
				int returnVal = fc.showOpenDialog(frmSidGestione);
				if(returnVal == JFileChooser.APPROVE_OPTION) {		
					File file = fc.getSelectedFile();
					textField_7.setText(file.getAbsolutePath());
				}
			}
		});
		
		JLabel lblJavaPath = new JLabel("Percorso della JRE installata");
		lblJavaPath.setFont(new Font("Tahoma", Font.BOLD, 11));
		
		textField = new JTextField();
		textField.setEditable(false);
		textField.setColumns(10);
		if(this.ric_pathJRE.equals("")) { // se la path in runRicevute.bat/runRicevute.sh è vuota, uso quella della JVM del configuratore
			textField.setText(System.getProperty("java.home") + File.separator + "bin");
		} else { // altrimenti si mostra quella corrente
			textField.setText(this.ric_pathJRE);
		}
		
		JButton btnEsegui = new JButton("ESEGUI");
		btnEsegui.setEnabled(true);
		
		JButton btnApplicaModificheAl = new JButton("Applica modifiche");
		btnApplicaModificheAl.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				// Only the four folder fields are checked; the JRE field cannot be empty because
				// initialize always fills it, with the running JVM's bin folder as fallback.
				if(textField_4.getText().equals("") || textField_5.getText().equals("") || textField_6.getText().equals("") || textField_7.getText().equals("")) {			
					textAreaMessaggiRIC.setText("ERRORE: Campi mancanti nella configurazione");
				} else {
					boolean esito = aggiornaCFGRicevute();
					if(isWindows) { // ambiente windows
						// Builds the same path as runRicevute; aggiornaJava takes the value from
						// textField for it because the name ends with the receipts script name.
						esito = aggiornaJava(applicationPath + File.separator + "prog" + File.separator + CFG_RUNRICEVUTE_WINDOWS) && esito;
					} else { // ambineti unix-like
						esito = aggiornaJavaUnix(applicationPath + File.separator + "prog" + File.separator + CFG_RUNRICEVUTE_UNIX) && esito;
					}
					textAreaMessaggiRIC.setText(esito ? "I FILE DI CONFIGURAZIONE SONO STATI MODIFICATI CON SUCCESSO" : ERRORE_MODIFICA);
				}
			}
		});
		
		JButton btnJava_2 = new JButton("Sfoglia...");
		btnJava_2.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				JFileChooser fc = new JFileChooser();
				fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
				int returnVal = fc.showOpenDialog(frmSidGestione);
				if(returnVal == JFileChooser.APPROVE_OPTION) {		
					File file = fc.getSelectedFile();
					textField.setText(file.getAbsolutePath());
				}
			}
		});
		
		JScrollPane scrollPane_1 = new JScrollPane();
		
		JLabel lblNewLabel_1 = new JLabel("Messaggi");
		lblNewLabel_1.setFont(new Font("Tahoma", Font.BOLD, 11));
		
		// ARG1 to ARG4 match the keys in ricevute.cfg written from the neighbouring fields.
		JLabel lblArg = new JLabel("ARG1:");
		
		JLabel lblArg_1 = new JLabel("ARG2:");
		
		JLabel lblArg_2 = new JLabel("ARG3:");
		
		JLabel lblArg_3 = new JLabel("ARG4:");
		
		JButton btnNewButton_2 = new JButton("Apri il log");
		// Same as the preparation log button, but with the "RIC" selector, so the file is shown in
		// the receipts message area.
		btnNewButton_2.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				JFileChooser fc = new JFileChooser();
				fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
				int returnVal = fc.showOpenDialog(frmSidGestione);
				if (returnVal == JFileChooser.APPROVE_OPTION) {
					File file = fc.getSelectedFile();
					leggiLog(file.toString(), "RIC");
				}
			}
		});
		GroupLayout gl_ricevuteTab = new GroupLayout(ricevuteTab);
		// Horizontal layout of the receipts tab, with path fields around 543 px wide and the
		// buttons placed by fixed leading gaps.
		gl_ricevuteTab.setHorizontalGroup(
			gl_ricevuteTab.createParallelGroup(Alignment.LEADING)
				.addGroup(gl_ricevuteTab.createSequentialGroup()
					.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
					.addGroup(gl_ricevuteTab.createParallelGroup(Alignment.LEADING)
						.addGroup(gl_ricevuteTab.createSequentialGroup()
							.addComponent(lblArg_3)
							.addPreferredGap(ComponentPlacement.RELATED)
							.addComponent(textField_7, GroupLayout.PREFERRED_SIZE, 543, GroupLayout.PREFERRED_SIZE)
							.addPreferredGap(ComponentPlacement.UNRELATED)
							.addComponent(btnDirCertificati))
						.addGroup(gl_ricevuteTab.createSequentialGroup()
							.addComponent(lblArg_2)
							.addPreferredGap(ComponentPlacement.RELATED)
							.addComponent(textField_6, GroupLayout.PREFERRED_SIZE, 544, GroupLayout.PREFERRED_SIZE)
							.addPreferredGap(ComponentPlacement.UNRELATED)
							.addComponent(btnDirRicevuteElaborate))
						.addGroup(gl_ricevuteTab.createSequentialGroup()
							.addComponent(lblArg_1)
							.addPreferredGap(ComponentPlacement.RELATED)
							.addComponent(textField_5, GroupLayout.PREFERRED_SIZE, 542, GroupLayout.PREFERRED_SIZE)
							.addPreferredGap(ComponentPlacement.UNRELATED)
							.addComponent(btnDirEsiti))
						.addGroup(gl_ricevuteTab.createSequentialGroup()
							.addComponent(lblArg)
							.addPreferredGap(ComponentPlacement.RELATED)
							.addComponent(textField_4, GroupLayout.PREFERRED_SIZE, 543, GroupLayout.PREFERRED_SIZE)
							.addPreferredGap(ComponentPlacement.UNRELATED)
							.addComponent(btnDirRicevuteDa)))
					.addGap(93))
				.addGroup(gl_ricevuteTab.createSequentialGroup()
					.addGap(289)
					.addComponent(btnEsegui)
					.addContainerGap(411, Short.MAX_VALUE))
				.addGroup(gl_ricevuteTab.createSequentialGroup()
					.addContainerGap()
					.addComponent(lblNewLabel_1)
					.addContainerGap(706, Short.MAX_VALUE))
				.addGroup(gl_ricevuteTab.createSequentialGroup()
					.addContainerGap()
					.addComponent(lblNewLabel_2, GroupLayout.DEFAULT_SIZE, 749, Short.MAX_VALUE)
					.addContainerGap())
				.addGroup(gl_ricevuteTab.createSequentialGroup()
					.addContainerGap()
					.addComponent(lblNewLabel_4, GroupLayout.PREFERRED_SIZE, 581, GroupLayout.PREFERRED_SIZE)
					.addContainerGap(178, Short.MAX_VALUE))
				.addGroup(gl_ricevuteTab.createSequentialGroup()
					.addContainerGap()
					.addComponent(lblNewLabel_5, GroupLayout.PREFERRED_SIZE, 560, GroupLayout.PREFERRED_SIZE)
					.addContainerGap(199, Short.MAX_VALUE))
				.addGroup(gl_ricevuteTab.createSequentialGroup()
					.addContainerGap()
					.addComponent(lblJavaPath, GroupLayout.PREFERRED_SIZE, 560, GroupLayout.PREFERRED_SIZE)
					.addContainerGap(199, Short.MAX_VALUE))
				.addGroup(gl_ricevuteTab.createSequentialGroup()
					.addContainerGap()
					.addComponent(lblNewLabel_3, GroupLayout.DEFAULT_SIZE, 578, Short.MAX_VALUE)
					.addGap(181))
				.addGroup(gl_ricevuteTab.createSequentialGroup()
					.addGap(269)
					.addComponent(btnApplicaModificheAl)
					.addContainerGap(385, Short.MAX_VALUE))
				.addGroup(gl_ricevuteTab.createSequentialGroup()
					.addGap(24)
					.addGroup(gl_ricevuteTab.createParallelGroup(Alignment.LEADING)
						.addComponent(btnNewButton_2)
						.addComponent(scrollPane_1, GroupLayout.PREFERRED_SIZE, 654, GroupLayout.PREFERRED_SIZE)
						.addGroup(gl_ricevuteTab.createSequentialGroup()
							.addGap(9)
							.addComponent(textField, GroupLayout.PREFERRED_SIZE, 547, GroupLayout.PREFERRED_SIZE)
							.addPreferredGap(ComponentPlacement.UNRELATED)
							.addComponent(btnJava_2)))
					.addGap(81))
				.addGroup(gl_ricevuteTab.createSequentialGroup()
					.addContainerGap()
					.addGroup(gl_ricevuteTab.createParallelGroup(Alignment.LEADING)
						.addGroup(gl_ricevuteTab.createSequentialGroup()
							.addGap(10)
							.addComponent(textField_3, GroupLayout.PREFERRED_SIZE, 542, GroupLayout.PREFERRED_SIZE)
							.addContainerGap())
						.addGroup(gl_ricevuteTab.createSequentialGroup()
							.addComponent(lblPercorsoFileDi, GroupLayout.DEFAULT_SIZE, 182, Short.MAX_VALUE)
							.addGap(577))))
		);
		// Vertical order: install root, four folder rows, JRE row, apply, ESEGUI, then the 122 px
		// message area and the log button.
		gl_ricevuteTab.setVerticalGroup(
			gl_ricevuteTab.createParallelGroup(Alignment.LEADING)
				.addGroup(gl_ricevuteTab.createSequentialGroup()
					.addComponent(lblPercorsoFileDi)
					.addGap(4)
					.addComponent(textField_3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
					.addPreferredGap(ComponentPlacement.RELATED)
					.addComponent(lblNewLabel_3)
					.addPreferredGap(ComponentPlacement.RELATED)
					.addGroup(gl_ricevuteTab.createParallelGroup(Alignment.BASELINE)
						.addComponent(lblArg)
						.addComponent(textField_4, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						.addComponent(btnDirRicevuteDa))
					.addGap(7)
					.addComponent(lblNewLabel_2)
					.addPreferredGap(ComponentPlacement.RELATED)
					.addGroup(gl_ricevuteTab.createParallelGroup(Alignment.BASELINE)
						.addComponent(btnDirEsiti)
						.addComponent(textField_5, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						.addComponent(lblArg_1))
					.addPreferredGap(ComponentPlacement.RELATED)
					.addComponent(lblNewLabel_4)
					.addGap(7)
					.addGroup(gl_ricevuteTab.createParallelGroup(Alignment.BASELINE)
						.addComponent(btnDirRicevuteElaborate)
						.addComponent(textField_6, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						.addComponent(lblArg_2))
					.addGap(7)
					.addComponent(lblNewLabel_5)
					.addPreferredGap(ComponentPlacement.RELATED)
					.addGroup(gl_ricevuteTab.createParallelGroup(Alignment.BASELINE)
						.addComponent(btnDirCertificati)
						.addComponent(textField_7, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						.addComponent(lblArg_3))
					.addPreferredGap(ComponentPlacement.RELATED)
					.addComponent(lblJavaPath)
					.addPreferredGap(ComponentPlacement.RELATED)
					.addGroup(gl_ricevuteTab.createParallelGroup(Alignment.BASELINE)
						.addComponent(textField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						.addComponent(btnJava_2))
					.addGap(18)
					.addComponent(btnApplicaModificheAl)
					.addGap(28)
					.addComponent(btnEsegui)
					.addGap(11)
					.addComponent(lblNewLabel_1)
					.addPreferredGap(ComponentPlacement.UNRELATED)
					.addComponent(scrollPane_1, GroupLayout.PREFERRED_SIZE, 122, GroupLayout.PREFERRED_SIZE)
					.addGap(18)
					.addComponent(btnNewButton_2)
					.addGap(71))
		);
		
		textAreaMessaggiRIC = new JTextArea();
		textAreaMessaggiRIC.setEditable(false);
		scrollPane_1.setViewportView(textAreaMessaggiRIC);
		ricevuteTab.setLayout(gl_ricevuteTab);
		
		/**
		 * Implementazione dei listener dei bottoni di esecuzione
		 */
		// listener del bottone di esecuzione del tab destinato all'elaborazione delle ricevute.
		btnEsegui.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				// Checks the saved ricevute.cfg, not the fields, so edits that were not applied do
				// not count toward completeness.
				if(verificaParametri(fileRicevuteCfg.getAbsolutePath())) {
					try {
						textAreaMessaggiRIC.setText("Apertura ricevuta in corso...");
						if(isWindows) { // ambiente windows
							// cmd's start takes the first quoted argument as the console window
							// title, so the script path after it runs in its own window; no
							// password is passed on Windows. The path goes as its own argument,
							// quoted when it holds spaces. Neither branch waits for the process or
							// reads its output.
							Runtime.getRuntime().exec(new String[] {"cmd", "/c", "start", "\"SID\"", runRicevute.getAbsolutePath()});
						} else { // ambiente unix-like
							// Script path and password go as separate arguments, so no shell
							// quoting applies; password is the field shared with the preparation
							// tab.
							ProcessBuilder pb = new ProcessBuilder(runRicevute.getAbsolutePath(), password);
							pb.start();
						}
						// Points the user to the log folder under the install root; nothing here
						// checks that the run has finished or written there.
						textAreaMessaggiRIC.append("\nIl log dell'elaborazione è disponibile nella cartella " + applicationPath + File.separator + "log");
					} catch (IOException e) {
						e.printStackTrace();
						// Raised when the process cannot be started, e.g. a missing script; the
						// area then shows only the exception message.
						textAreaMessaggiRIC.setText("ECCEZIONE: " + e.getMessage());
					}
				} else {
					textAreaMessaggiRIC.setText("ERRORE: Applicare le modifiche al file di configurazione prima di effettuare l'esecuzione della procedura");
				}
			}
		});
		
		// listener del bottone di esecuzione del tab destinato alla predisposizione dei flussi.
		btnEsegui_1.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				password = textField_15.getText();
				// Empty input, a length outside 8 to 20 characters and an incomplete config each
				// produce their own message; only when all three checks pass is the script
				// started.
				if(password.length() != 0) {
					if(password.length() <= 20 && password.length() >= 8) {
						// Unless the password equals the literal compared here, it is upper-cased
						// before use, and the upper-cased form is what is stored and passed to the
						// script.
						if(!password.equals("PASSWORD_PLACEHOLDER"))	password = password.toUpperCase();
						if(verificaParametri(filePredisposizioneCfg.getAbsolutePath())) {
							try {
								textAreaMessaggiPRE.setText("Predisposizione in corso...");
								if(isWindows) { // ambiente windows
									// On Windows the script path and the password go as separate
									// arguments after the window title, each quoted when needed.
									Runtime.getRuntime().exec(new String[] {"cmd", "/c", "start", "\"SID\"", runFlussi.getAbsolutePath(), password});
								} else { // ambiente unix-like
									ProcessBuilder pb = new ProcessBuilder(runFlussi.getAbsolutePath(), password);
									pb.start();
								}
								textAreaMessaggiPRE.append("\nIl log dell'elaborazione è disponibile nella cartella " + applicationPath + File.separator + "log");
							} catch(IOException e) {
								e.printStackTrace();
								// Replaces the whole area content with a newline followed by the
								// exception message.
								textAreaMessaggiPRE.setText("\n" + e.getMessage());
							}
						} else {
							textAreaMessaggiPRE.setText("ERRORE: Applicare le modifiche al file di configurazione prima di effettuare l'esecuzione della procedura");
						}
					} else {
						textAreaMessaggiPRE.setText("ERRORE: Verificare la correttezza della password");
					}
				} else {
					textAreaMessaggiPRE.setText("ERRORE: Inserire la password");
				}
			}
		});
	}
	
	/**
	 * Metodo per la lettura e assegnazione dei parametri di configurazione
	 */
	private void getParametri(String pathFileConfig) {
		String RigaCheLegge ="";
        try {
        	BufferedReader In = null;       	
        	// Opens the file by its full path. A missing file throws into the catch, which prints
        	// it; the defaults below are then skipped, so initialize shows empty fields.
        	In = new BufferedReader(new FileReader(pathFileConfig));
        	RigaCheLegge = In.readLine();
        	// An empty file returns here, before any defaults are applied.
        	if(RigaCheLegge ==null) {
        		In.close();
        		return;
        	}
        	// The branch is chosen by the path's suffix; the first line has already been read, so
        	// each loop starts on it.
        	if(pathFileConfig.endsWith(CFG_FILE_PREDISPOSIZIONE)) {
	    		while (RigaCheLegge != null) {
	        		// Lines starting with # are skipped. Keys match as line prefixes, and the
	        		// value is everything after the first space, trimmed, e.g. "ARG2  /data/in "
	        		// gives "/data/in". A key line with no space yields the whole line, and a
	        		// later line with the same key overwrites an earlier one.
	        		if(!RigaCheLegge.startsWith("#")) { // Se non è solo un commento
	        			// The registration ID is upper-cased when read, matching the form the
	        			// apply button writes.
	        			if(RigaCheLegge.startsWith("ARG1")) IDregistrazione = RigaCheLegge.substring(RigaCheLegge.indexOf(" ")+1).trim().toUpperCase();
	        			if(RigaCheLegge.startsWith("ARG2")) pre_pathFileIn = RigaCheLegge.substring(RigaCheLegge.indexOf(" ")+1).trim();
	        			if(RigaCheLegge.startsWith("ARG3")) pre_pathEsiti = RigaCheLegge.substring(RigaCheLegge.indexOf(" ")+1).trim();
	        			if(RigaCheLegge.startsWith("ARG4")) pre_pathFileOut = RigaCheLegge.substring(RigaCheLegge.indexOf(" ")+1).trim();
	        			if(RigaCheLegge.startsWith("ARG5")) pre_pathKey = RigaCheLegge.substring(RigaCheLegge.indexOf(" ")+1).trim();
	        		} 
	        		RigaCheLegge = In.readLine();
	    		} 
        		// Entries missing or empty in the file default to folders under the install root's
        		// SID_cartelle directory.
        		if(pre_pathFileIn.equals("")) pre_pathFileIn = this.applicationPath + File.separator + "SID_cartelle" + File.separator + "file_da_predisporre";
        		if(pre_pathEsiti.equals("")) pre_pathEsiti = this.applicationPath + File.separator + "SID_cartelle" + File.separator + "file_esiti";
        		if(pre_pathFileOut.equals("")) pre_pathFileOut = this.applicationPath + File.separator + "SID_cartelle" + File.separator + "file_da_inviare";
        		if(pre_pathKey.equals("")) pre_pathKey = this.applicationPath + File.separator + "SID_cartelle" + File.separator + "certificato_utente";
        	}	
        	if(pathFileConfig.endsWith(CFG_FILE_RICEVUTE)) {
        		while (RigaCheLegge != null) {
	        		if(!RigaCheLegge.startsWith("#")) { // Se non è solo un commento
	        			if(RigaCheLegge.startsWith("ARG1"))	ric_pathFileIn = RigaCheLegge.substring(RigaCheLegge.indexOf(" ")+1).trim();
	        			if(RigaCheLegge.startsWith("ARG2")) ric_pathEsiti = RigaCheLegge.substring(RigaCheLegge.indexOf(" ")+1).trim();
	        			if(RigaCheLegge.startsWith("ARG3")) ric_pathFileOut = RigaCheLegge.substring(RigaCheLegge.indexOf(" ")+1).trim();
	        			if(RigaCheLegge.startsWith("ARG4")) ric_pathKey = RigaCheLegge.substring(RigaCheLegge.indexOf(" ")+1).trim();
	        		} 
	        		RigaCheLegge = In.readLine();
	    		} 
        		// The receipts entries default the same way; both procedures default to the same
        		// file_esiti and certificato_utente folders.
        		if(ric_pathFileIn.equals("")) ric_pathFileIn = this.applicationPath + File.separator + "SID_cartelle" + File.separator + "ricevute_da_elaborare";
        		if(ric_pathEsiti.equals("")) ric_pathEsiti = this.applicationPath + File.separator + "SID_cartelle" + File.separator + "file_esiti";
        		if(ric_pathFileOut.equals("")) ric_pathFileOut = this.applicationPath + File.separator + "SID_cartelle" + File.separator + "ricevute_elaborate";
        		if(ric_pathKey.equals("")) ric_pathKey = this.applicationPath + File.separator + "SID_cartelle" + File.separator + "certificato_utente";
        	}	        	
        	In.close();          	
        } catch (Throwable e) {
        	e.printStackTrace();
        }
    }
	
	/**
	 * Metodo per rilevare il percorso dell'eseguibile java
	 */
	private void getJavaFromFile(String pathFileConfig) {
		String RigaCheLegge ="";
        try {
        	BufferedReader In = null;       	
        	In =new BufferedReader(new FileReader(pathFileConfig));
        	RigaCheLegge = In.readLine();
        	if(RigaCheLegge ==null)  return;
    		while (RigaCheLegge != null) {
    			// Matches the .bat assignment line. The value is the text after the first '=',
    			// with every double quote removed, e.g. set _JAVA_PATH="C:\jre\bin" gives
    			// C:\jre\bin. Every matching line is handled, so the last one wins.
    			if(RigaCheLegge.startsWith("set _JAVA_PATH")) {
    				String javaPath = RigaCheLegge.substring(RigaCheLegge.indexOf("=")+1);
    				javaPath = javaPath.replace("\"", "");
    				if(pathFileConfig.endsWith(CFG_RUNFLUSSI_WINDOWS)) {
    					this.pre_pathJRE = javaPath;
    					// A value containing "Inserire" anywhere is treated as unset, so
    					// initialize falls back to the running JVM's bin folder.
    					if(this.pre_pathJRE.indexOf("Inserire")!=-1) this.pre_pathJRE ="";
    				}
                	if(pathFileConfig.endsWith(CFG_RUNRICEVUTE_WINDOWS)) {
    					this.ric_pathJRE = javaPath;
    					// For the receipts script the "Inserire" check applies only at the start
    					// of the value.
    					if(this.ric_pathJRE.startsWith("Inserire")) this.ric_pathJRE = "";
                	}
    			}  
    			RigaCheLegge = In.readLine();
    		}
        	In.close();
        	
        } catch (Throwable e) {
        	e.printStackTrace();
        }
	}
	
	private void getJavaFromFileUnix(String pathFileConfig) {
		String RigaCheLegge ="";
        try {
        	BufferedReader In = null;       	
        	In =new BufferedReader(new FileReader(pathFileConfig));
        	RigaCheLegge = In.readLine();
        	if(RigaCheLegge ==null)  return;
    		while (RigaCheLegge != null) {
    			// Takes the first line containing JAVA_HOME= anywhere, so a prefix such as export
    			// is allowed. The value is the raw text after the first '=', quotes kept, e.g.
    			// export JAVA_HOME=/usr/lib/jvm/bin gives /usr/lib/jvm/bin. The method returns
    			// right after that first match.
    			if(RigaCheLegge.indexOf("JAVA_HOME=")!=-1) {
    				if(pathFileConfig.endsWith(CFG_RUNFLUSSI_UNIX)) {
    					this.pre_pathJRE = RigaCheLegge.substring(RigaCheLegge.indexOf("=")+1);
    					if(this.pre_pathJRE.indexOf("Inserire")!=-1) this.pre_pathJRE ="";
    				}
                	if(pathFileConfig.endsWith(CFG_RUNRICEVUTE_UNIX)) {
    					this.ric_pathJRE = RigaCheLegge.substring(RigaCheLegge.indexOf("=")+1);
    					if(this.ric_pathJRE.startsWith("Inserire")) this.ric_pathJRE="";
                	}
                	In.close();
                	return;
    			} else {
    				RigaCheLegge = In.readLine();
    			}
    		}        	
    		In.close();      	
        } catch (Throwable e) {
        	e.printStackTrace();
        }
	}
	
	/**
	 * Metodo per il parsing del file di properties della registrazione dell'applicazione
	 */
	private void getDatiVersione(String pathFileProperties) {
		String RigaCheLegge ="";
        try {
        	BufferedReader In = null;       	
        	In =new BufferedReader(new FileReader(pathFileProperties));
        	RigaCheLegge = In.readLine();
        	if(RigaCheLegge ==null)  return;
    		while (RigaCheLegge != null) {
    			// Keys match as prefixes of key=value lines; the value is the raw text after the
    			// first '=', untrimmed, and a later line overwrites an earlier one. Version and
    			// date must be digit strings long enough for the positional slicing in initialize.
    			if(RigaCheLegge.startsWith("applicazione.descrizione")) this.applicazioneTitolo = RigaCheLegge.substring(RigaCheLegge.indexOf("=")+1); 
    			if(RigaCheLegge.startsWith("applicazione.versione")) this.applicazioneVersione = RigaCheLegge.substring(RigaCheLegge.indexOf("=")+1); 
    			if(RigaCheLegge.startsWith("applicazione.data")) this.applicazioneData = RigaCheLegge.substring(RigaCheLegge.indexOf("=")+1); 
    			RigaCheLegge = In.readLine();
    		}
        	In.close();
        	
        } catch (Throwable e) {
        	e.printStackTrace();
        }
	}
	
	/**
	 * Metodo dedicato all'aggiornamento delle voci relative ai path della java utilizzata dalla procedura
	 */
	private boolean aggiornaJava(String pathFileBat){
        FileInputStream fstream = null;
        DataInputStream in = null;
        BufferedWriter out = null;
        boolean esito = true;
    	try{ 
    		fstream = new FileInputStream(pathFileBat);
    		in = new DataInputStream(fstream);                				
    		BufferedReader br = new BufferedReader(new InputStreamReader(in));
    		String strLine;
    		StringBuilder fileContent = new StringBuilder();   		    		
    		// The whole file is read into memory first because opening the FileWriter below
    		// truncates it; writing while reading would lose the remaining lines.
    		while ((strLine = br.readLine()) != null){ // mi leggo tutto il file riga per riga
    			if(strLine.startsWith("set _JAVA_PATH")) {
	       			// Keeps the text up to and including the first '=' and appends the chosen path
	       			// in double quotes, e.g. set _JAVA_PATH=old becomes set
	       			// _JAVA_PATH="C:\jre\bin".
	       			strLine = strLine.substring(0,strLine.indexOf("=")+1);
	       			// The field is chosen by script name: textField_14 for runFlussi.bat and
	       			// textField for runRicevute.bat; any other name leaves the line ending at '='.
	       			if(pathFileBat.endsWith(CFG_RUNFLUSSI_WINDOWS)==true) strLine = strLine + "\""+ textField_14.getText() + "\"";
	       			if(pathFileBat.endsWith(CFG_RUNRICEVUTE_WINDOWS)==true) strLine = strLine + "\""+ textField.getText() + "\"";
    			} 
    			fileContent.append(strLine);
    			// Lines are rejoined with this JVM's line separator, so the rewritten file uses
    			// the platform's line endings whatever it had before.
    			fileContent.append(System.getProperty("line.separator"));
    		}
    		FileWriter fstreamWrite = new FileWriter(pathFileBat);
    		out = new BufferedWriter(fstreamWrite);
    	    // The content reaches disk only when the finally block flushes and closes out.
    	    out.write(fileContent.toString());	
    	}catch (Exception e){ 
    		e.printStackTrace();
    		esito = false;
    	} finally {
    		try {
    			if(fstream != null) fstream.close();
    			if(out != null) {
    				out.flush();
    				out.close();
    			}
    			if(in != null) in.close();
    		} catch (IOException e) {
    			e.printStackTrace();
    			esito = false;
    		}
    	}
    	return esito;
	}
	
	private boolean aggiornaJavaUnix(String pathFileBat){
        FileInputStream fstream = null;
        DataInputStream in = null;
        BufferedWriter out = null;
        boolean esito = true;
    	try{ 
    		fstream = new FileInputStream(pathFileBat);
    		in = new DataInputStream(fstream);                				
    		BufferedReader br = new BufferedReader(new InputStreamReader(in));
    		String strLine;
    		StringBuilder fileContent = new StringBuilder();   		    		
    		while ((strLine = br.readLine()) != null){ // mi leggo tutto il file riga per riga
    			// Rewrites every line containing JAVA_HOME=, whereas getJavaFromFileUnix reads
    			// only the first one. The path is appended without quotes, e.g. export
    			// JAVA_HOME=/old becomes export JAVA_HOME=/new/bin.
    			if(strLine.indexOf("JAVA_HOME=") != -1) {
	       			strLine = strLine.substring(0,strLine.indexOf("=")+1);
	       			// textField_14 feeds runFlussi.sh and textField feeds runRicevute.sh, chosen
	       			// by suffix as in the Windows version.
	       			if(pathFileBat.endsWith(CFG_RUNFLUSSI_UNIX)==true) strLine = strLine + textField_14.getText();
	       			if(pathFileBat.endsWith(CFG_RUNRICEVUTE_UNIX)==true) strLine = strLine + textField.getText();
    			} 
    			fileContent.append(strLine);
    			fileContent.append(System.getProperty("line.separator"));
    		}
    		FileWriter fstreamWrite = new FileWriter(pathFileBat);
    		out = new BufferedWriter(fstreamWrite);
    	    out.write(fileContent.toString());	
    	}catch (Exception e){ 
    		e.printStackTrace();
    		esito = false;
    	} finally {
    		try {
    			if(fstream != null) fstream.close();
    			if(out != null) {
    				out.flush();
    				out.close();
    			}
    			if(in != null) in.close();
    		} catch (IOException e) {
    			e.printStackTrace();
    			esito = false;
    		}
    	}
    	return esito;
	}
	
	/**
	 * Metodo dedicato alla lettura di un file di log e alla sua visualizzazione nell'area messaggi del tab indicato
	 */
	private void leggiLog(String file, String area) {
		DataInputStream in = null;
		FileInputStream fileLog = null;
		try {
			fileLog = new FileInputStream(file);
			in = new DataInputStream(fileLog);
			BufferedReader br = new BufferedReader(new InputStreamReader(in));
			// area selects the tab, "PRE" or "RIC"; any other value reads nothing. The chosen area
			// is cleared and each line is appended after a newline, so the text starts with an
			// empty line.
			if(area.equals("PRE")) {
				textAreaMessaggiPRE.setText("");
				String strLine;
				while ((strLine = br.readLine()) != null)	{
					textAreaMessaggiPRE.append("\n" + strLine);
				}//Fine while
			}
			if(area.equals("RIC")) {
				textAreaMessaggiRIC.setText("");
				String strLine;
				while ((strLine = br.readLine()) != null)	{
					textAreaMessaggiRIC.append("\n" + strLine);
				}	//Fine while	
			}
		} catch (Exception e){ 
			  // errore ignorato
		} finally {
			try {
				if(fileLog != null) fileLog.close();
				if(in != null) in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Metodo dedicato all'aggiornamento dei parametri di configurazione del servizio di elaborazione delle ricevute
	 */
	private boolean aggiornaCFGRicevute(){
		FileInputStream fstream = null;
        DataInputStream in = null;
        BufferedWriter out = null;
        boolean esito = true;
    	try{ 
    		fstream = new FileInputStream(fileRicevuteCfg.getAbsolutePath());
    		in = new DataInputStream(fstream);                				
    		BufferedReader br = new BufferedReader(new InputStreamReader(in));
    		String strLine;
    		StringBuilder fileContent = new StringBuilder();   		    		
    		while ((strLine = br.readLine()) != null){ // mi leggo tutto il file riga per riga
    	       	// Keys match as line prefixes, so commented lines pass through unchanged. indexOf
    	       	// is 0 here, so the cut keeps just the four key characters, and the line becomes
    	       	// key, one space and the field text, e.g. "ARG2 old" becomes "ARG2 /data/esiti".
    	       	if(strLine.startsWith("ARG1")) {
    	       		strLine = strLine.substring(0,strLine.indexOf("ARG1")+4);
    	       		// An empty field would write just "ARG1 ", which verificaParametri does not
    	       		// count; the apply listener checks for empty fields before calling this.
    	       		strLine = strLine + " " + textField_4.getText();
    	       	} 
    	       	if(strLine.startsWith("ARG2")) {
    	       		strLine = strLine.substring(0,strLine.indexOf("ARG2")+4);
    	       		strLine = strLine + " " + textField_5.getText();
    	       	}  
    	       	if(strLine.startsWith("ARG3")) {
    	       		strLine = strLine.substring(0,strLine.indexOf("ARG3")+4);
    	       		strLine = strLine + " " + textField_6.getText();
    	       	}
    	       	if(strLine.startsWith("ARG4")) {
    	       		strLine = strLine.substring(0,strLine.indexOf("ARG4")+4);
    	       		strLine = strLine + " " + textField_7.getText();
    	       	}
    			// Lines without an ARG key are copied as they are. A key absent from the file is
    			// never added, so only entries already present can be updated.
    			fileContent.append(strLine);
    			fileContent.append(System.getProperty("line.separator"));
    		}
    		FileWriter fstreamWrite = new FileWriter(fileRicevuteCfg.getAbsolutePath());
    		out = new BufferedWriter(fstreamWrite);
    	    out.write(fileContent.toString());	
    	}catch (Exception e){ 
    		e.printStackTrace();
    		esito = false;
    	} finally {
    		try {
    			if(fstream != null) fstream.close();
    			if(out != null) {
    				out.flush();
    				out.close();
    			}
    			if(in != null) in.close();
    		} catch (IOException e) {
    			e.printStackTrace();
    			esito = false;
    		}
    	}
    	return esito;
	}
	
	/**
	 * Metodo dedicato all'aggiornamento dei parametri di configurazione del servizio di predisposizione dei flussi
	 */
	private boolean aggiornaCFGFlussi(){
        FileInputStream fstream = null;
        DataInputStream in = null;
        BufferedWriter out = null;
        boolean esito = true;
    	try{	
    		fstream = new FileInputStream(filePredisposizioneCfg.getAbsolutePath());
    		in = new DataInputStream(fstream);                				
    		BufferedReader br = new BufferedReader(new InputStreamReader(in));
    		String strLine;
    		StringBuilder fileContent = new StringBuilder();   		    		
    		while ((strLine = br.readLine()) != null){ // mi leggo tutto il file riga per riga
    	       	// ARG1 takes the ID field, which the apply listener has already upper-cased; the
    	       	// other keys take the folder fields in label order.
    	       	if(strLine.startsWith("ARG1")) {
    	       		strLine = strLine.substring(0,strLine.indexOf("ARG1")+4);
    	       		strLine = strLine + " " + textField_9.getText();
    	       	} 	       	
    	       	if(strLine.startsWith("ARG2")) {
    	       		strLine = strLine.substring(0,strLine.indexOf("ARG2")+4);
    	       		strLine = strLine + " " + textField_10.getText();
    	       	}  
    	       	if(strLine.startsWith("ARG3")) {
    	       		strLine = strLine.substring(0,strLine.indexOf("ARG3")+4);
    	       		strLine = strLine + " " + textField_11.getText();
    	       	}
    	       	if(strLine.startsWith("ARG4")) {
    	       		strLine = strLine.substring(0,strLine.indexOf("ARG4")+4);
    	       		strLine = strLine + " " + textField_12.getText();    	       	 
    	       	}
    	       	// ARG5 takes the certificate folder, the entry that makes the preparation file
    	       	// need five counted keys.
    	       	if(strLine.startsWith("ARG5")) {
    	       		strLine = strLine.substring(0,strLine.indexOf("ARG5")+4);
    	       		strLine = strLine + " " + textField_13.getText();
    	       	}
    			// As in the receipts rewrite, a missing ARG line is not created, so
    			// verificaParametri keeps failing until the file has all five keys.
    			fileContent.append(strLine);
    			fileContent.append(System.getProperty("line.separator"));
    		}
    		FileWriter fstreamWrite = new FileWriter(filePredisposizioneCfg.getAbsolutePath());
    		out = new BufferedWriter(fstreamWrite);
    	    out.write(fileContent.toString());	
    	}catch (Exception e){ 
    		e.printStackTrace();
    		esito = false;
    	}finally {
    		try {
    			if(fstream != null) fstream.close();
    			if(out != null) {
    				out.flush();
    				out.close();
    			}
    			if(in != null) in.close();
    		} catch (IOException e) {
    			e.printStackTrace();
    			esito = false;
    		}
    	}
    	return esito;
	}
	
	/**
	 * Metodo dedicato al controllo della completezza dei parametri di configurazione del servizio
	 */
	private boolean verificaParametri(String pathFileConfig) {
		int contatore = 0;
		String RigaCheLegge = "";
        try {
        	BufferedReader In = null;      	
        	In = new BufferedReader(new FileReader(pathFileConfig));
        	RigaCheLegge = In.readLine();
        	// An empty file fails at once.
        	if(RigaCheLegge == null) {
        		In.close();
        		return false;
        	}
    		while (RigaCheLegge != null) { // fino a quando ci sono righe da leggere
        		if(!RigaCheLegge.startsWith("#")) {
        			// An entry counts when its trimmed line is longer than 5 characters, that is
        			// the key, a separator and at least one more character: "ARG1 S1234567"
        			// counts, while "ARG1 " trims to 4 characters and does not.
        			if(RigaCheLegge.startsWith("ARG1") && RigaCheLegge.trim().length() > 5) contatore ++;
        			if(RigaCheLegge.startsWith("ARG2") && RigaCheLegge.trim().length() > 5) contatore ++;
        			if(RigaCheLegge.startsWith("ARG3") && RigaCheLegge.trim().length() > 5) contatore ++;
        			if(RigaCheLegge.startsWith("ARG4") && RigaCheLegge.trim().length() > 5) contatore ++;
        			if(RigaCheLegge.startsWith("ARG5") && RigaCheLegge.trim().length() > 5) contatore ++;
        		} 
        		RigaCheLegge = In.readLine();
    		}
    		// A duplicated key counts twice, so the totals must match exactly: 5 for
    		// predisposizione.cfg and 4 for ricevute.cfg. Any other file name passes.
        	In.close();
    		if(pathFileConfig.endsWith(CFG_FILE_PREDISPOSIZIONE) == true && contatore!=5) {
    			return false;
    		} else if(pathFileConfig.endsWith(CFG_FILE_RICEVUTE) == true  && contatore!=4) {
    				return false;
    		}
        	return true;
        } catch (Throwable e) {
        	// A missing or unreadable file also fails, so ESEGUI asks for the changes to be
        	// applied first.
        	e.printStackTrace();
        	return false;
        }
	}
	
	//Restituisce true se exitValue() non restituisce un valore (processo ancora in esecuzione), false altrimenti
	boolean isRunning(Process process) {
	    // Process.exitValue throws IllegalThreadStateException while the process has not ended, so
	    // a throw is read as still running; any other exception is read the same way.
	    try {
	        process.exitValue();
	        return false;
	    } catch (Exception e) {
	        return true;
	    }
	}
	
}
