/*
 * Builds and runs the main inventory window: a read-only table of items loaded from XML files in
 * an InvMan folder under the user's home directory, with buttons that open add and remove dialogs,
 * a refresh button and a regex filter field. The static frame and table are shared with the
 * dialogs, which center on the frame and reload the table through readX after they change a file.
 * The static IS_NEW_ON and IS_DEL_ON flags let a button build a new dialog only while its flag is
 * false. Each button sets its flag, and the dialog's close listener flips it back.
 */
package ca.velvalia.core;

import java.awt.Color;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.util.regex.PatternSyntaxException;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.RowFilter;
import javax.swing.SwingConstants;
import javax.swing.border.MatteBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;

import net.miginfocom.swing.MigLayout;

public class Core {

	/**
	 * Static so the dialogs and the static readX can reach the window and table without a Core
	 * reference; both are set by initialize, so they are null until a Core is constructed.
	 */
	static JFrame frame;
	static JTable table;
	
	private NewEntryWin newitem;
	private DelEntry delitem;
	private JTextField searchBar;
	
	/**
	 * Records only what the Fullscreen menu item last did; it starts false, so the first click
	 * maximizes.
	 */
	private boolean IS_MAX = false;
	
	/**
	 * True while that kind of dialog is open: set by its button in initialize and flipped back by
	 * the dialog's own windowClosed listener.
	 */
	static boolean IS_NEW_ON = false;
	static boolean IS_DEL_ON = false;

	/**
	 * Launch the application.
	 */
	
	public static void main(String[] args) {
		// Builds and shows the window on the Swing event thread. doDir runs before readX so the
		// folder exists when readX lists it; any exception is printed and the window stays as far
		// as it got.
		EventQueue.invokeLater(new Runnable() {
			@Override
			public void run() {
				try {
					new Core();
					frame.setVisible(true);
					doDir();
					readX();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		
	}

	/**
	 * Create the application.
	 */
	public Core() {
		initialize();
	}
	
	
	/**
	 * Creates the InvMan folder if it is absent, e.g. with user.home of /home/u the folder is
	 * /home/u/InvMan. A SecurityException is caught silently, leaving the folder missing.
	 */
	public static void doDir() {
		File theDir = new File(System.getProperty("user.home") + File.separator + "InvMan");
		if (!theDir.exists()) {
		    System.out.println("creating directory: InvMan");
		    boolean result = false;
		    try{
		    	theDir.mkdir();
		        result = true;
		    } catch(SecurityException se){
		    }        
		    if(result) {    
		        System.out.println("DIR created");  
		    }
		}
	}
	
	private void initialize() {
		frame = new JFrame();
		frame.setTitle("Simple Inventory Manager");
		frame.setIconImage(Toolkit.getDefaultToolkit().getImage(Core.class.getResource("/ca/velvalia/core/magico.png")));
		frame.setMinimumSize(new Dimension(950, 450));
		frame.getContentPane().setBackground(Color.WHITE);
		frame.setBounds(100, 100, 938, 424);
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		// Column 0 grows to fill the width and holds the table; column 2 is a fixed 150 px button
		// column between two 5 px gaps. Rows 0, 2 and 4 are 40 px for Add, Remove and Refresh, row
		// 5 takes the spare height, and row 6 is 27 px for the filter field.
		frame.getContentPane().setLayout(new MigLayout("", "[816px,grow,fill][5:5:5][150:150:150,center][5:5:5]", "[40:40:40,fill][12px][40:40:40,fill][11px][40:40:40,fill][226px,grow][27px:27px:27px,fill]"));
		
		
		//===========================Table=================================
				
		JScrollPane scrollPane = new JScrollPane();
		scrollPane.setEnabled(false);
		scrollPane.setBackground(Color.WHITE);
		scrollPane.setBorder(new MatteBorder(1, 1, 1, 1, Color.BLACK));
		// Spans column 0 across all seven rows, so the table runs the full height beside the
		// buttons.
		frame.getContentPane().add(scrollPane, "cell 0 0 1 7,grow");
		
		table = new JTable();
		table.setBackground(Color.WHITE);
		table.setModel(new DefaultTableModel(
			new Object[][] {
			},
			new String[] {
				"Name", "Description", "Quantity", "Price", "Value"
			}
		));
		table.setSurrendersFocusOnKeystroke(true);
		scrollPane.setViewportView(table);
		table.setFillsViewportHeight(true);
		table.setBorder(null);
		// Clicking a header sorts, but any filter edit replaces this sorter with a fresh one,
		// dropping the chosen sort.
		table.setAutoCreateRowSorter(true);
		// Disabled, so cells can't be edited in place; items change only through the dialogs.
		table.setEnabled(false);
		table.setBackground(Color.WHITE);
		
		//===========================Add button=================================
		
		JButton btnAdd = new JButton("Add items:");
		btnAdd.setBorder(new MatteBorder(1, 1, 1, 1, Color.BLACK));
		btnAdd.setToolTipText("Add a new item to the list.");
		btnAdd.setIcon(null);
		btnAdd.setBackground(Color.WHITE);
		btnAdd.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				// While the flag is set, a click just raises the dialog already open. The dialog
				// is modeless, so init returns at once and the flag is set right after it shows.
				if(!Core.IS_NEW_ON){
					// init() shows this NewEntryWin, gated by its running flag.
					newitem = new NewEntryWin();
					newitem.running = true;
					newitem.init();
					Core.IS_NEW_ON = !Core.IS_NEW_ON;
				}else{
					newitem.bringToFront();
					System.out.println("Already showing window");
				}
			}
		});
		btnAdd.setFocusable(false);
		frame.getContentPane().add(btnAdd, "cell 2 0,grow");
		
		//===========================Search=======================
		
		searchBar = new JTextField();
		// The field starts disabled with placeholder text; a click enables it and empties it,
		// which also clears any filter.
		searchBar.addMouseListener(new MouseAdapter() {
		    @Override
		    public void mouseClicked(MouseEvent event) {
		    	searchBar.setEnabled(true);
		    	searchBar.setText("");
		    }
		});
		searchBar.setEnabled(false);
		searchBar.setHorizontalAlignment(SwingConstants.LEFT);
		// Set before either document listener is added, so the placeholder neither filters the
		// table nor turns the field red.
		searchBar.setText("  Filter:");
		searchBar.setBorder(new MatteBorder(1, 1, 1, 1, Color.BLACK));
		searchBar.getDocument().addDocumentListener(new DocumentListener() {
		  // Runs on every insert, removal or attribute change; an empty field removes the filter.
		  // Matching is case-sensitive: "saw" keeps a row named "Handsaw" but not "Saw blade".
		  public void FilterTable() {
		    TableRowSorter<TableModel> sorter = new TableRowSorter<TableModel>(table.getModel());
		    table.setRowSorter(sorter);
		    String text = searchBar.getText();
		    if (text.length() == 0) {
		      sorter.setRowFilter(null);
		    } else {
		      // The text is treated as a regular expression matched anywhere in any column. While
		      // it is malformed, e.g. an open bracket, every row shows.
		      try {
		        sorter.setRowFilter(RowFilter.regexFilter(text));
		      } catch (PatternSyntaxException e) {
		      }
		    }
		  }
		  public void changedUpdate(DocumentEvent e) {
		    FilterTable();
		  }
		  public void insertUpdate(DocumentEvent e) {
		    FilterTable();
		  }
		  public void removeUpdate(DocumentEvent e) {
		    FilterTable();
		  }
		});
		// A second listener on the same document turns the field red on each change; BeingUsed
		// must run first so it has a field to color.
		SearchIt searchIt = new SearchIt();
		searchIt.BeingUsed(searchBar);
		searchBar.getDocument().addDocumentListener(searchIt);
		
		
		//===========================end search===================
		
		frame.getContentPane().add(searchBar, "cell 2 6,grow");
		searchBar.setColumns(10);
		
		
		//===========================refresh button=============================
		
		JButton btnRefresh = new JButton("Refresh:");
		btnRefresh.setBorder(new MatteBorder(1, 1, 1, 1, Color.BLACK));
		btnRefresh.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				// readX only appends rows, so the model is emptied first to avoid listing every
				// item twice.
				DefaultTableModel model = (DefaultTableModel) table.getModel();
				model.setRowCount(0);
				readX();
			}
		});
		btnRefresh.setFocusable(false);
		btnRefresh.setBackground(Color.WHITE);
		frame.getContentPane().add(btnRefresh, "cell 2 4,grow");
		
		
		//===========================remove button==============================
		
		JButton btnRemove = new JButton("Remove Items:");
		btnRemove.setBorder(new MatteBorder(1, 1, 1, 1, Color.BLACK));
		btnRemove.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				// Mirrors the Add button using the remove dialog and IS_DEL_ON; toFront and
				// repaint raise the dialog already open.
				if(!Core.IS_DEL_ON){
					delitem = new DelEntry();
					delitem.running = true;
					delitem.delInit();
					Core.IS_DEL_ON = !Core.IS_DEL_ON;
				}else{
					delitem.toFront();
					delitem.repaint();
					System.out.println("Already showing window");
				}
			}
		});
		btnRemove.setFocusable(false);
		btnRemove.setBackground(Color.WHITE);
		frame.getContentPane().add(btnRemove, "cell 2 2,grow");
		
		//==========================Menu Bar==========================
		
		JMenuBar menuBar = new JMenuBar();
		menuBar.setBorder(null);
		menuBar.setBackground(new Color(138, 43, 226, 60));
		frame.setJMenuBar(menuBar);
		
		JMenu mnOptions = new JMenu("Options");
		menuBar.add(mnOptions);
				
		JMenuItem mntmFullscreen = new JMenuItem("Fullscreen");
		mntmFullscreen.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				if(!IS_MAX){
					frame.setExtendedState(Frame.MAXIMIZED_BOTH);
				}else if(IS_MAX){
					frame.setExtendedState(Frame.NORMAL);
				}
				IS_MAX = !IS_MAX;
			}
		});
		
		JMenuItem saveDirOpen = new JMenuItem("Open save directory");
		saveDirOpen.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				try {
					// Opens the InvMan folder in the platform's file manager; an IOException is
					// only printed.
					Desktop.getDesktop().open(new File(System.getProperty("user.home") + File.separator + "InvMan/"));
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});
		
		mnOptions.add(saveDirOpen);
		
		mnOptions.add(mntmFullscreen);
	}
	

	/**
	 * Appends one row per file in InvMan, unmarshalling each as a NewEntry. A file that fails to
	 * parse is printed and skipped while the rest still load. Rows are added, not replaced, so
	 * callers clear the model first.
	 */
	public static void readX() {
		File folder = new File(System.getProperty("user.home") + File.separator + "InvMan/");
		File[] listOfFiles = folder.listFiles(); 
		DefaultTableModel model = (DefaultTableModel) table.getModel();		
		// Row order follows listFiles, whose order is not defined.
		for (File child : listOfFiles){
			try {		
				
				System.out.println(child.getName());
				
				JAXBContext jaxbContext = JAXBContext.newInstance(NewEntry.class);

				Unmarshaller jaxbUnmarshaller = jaxbContext.createUnmarshaller();		
		    	NewEntry c = (NewEntry) jaxbUnmarshaller.unmarshal(
		    		new File(System.getProperty("user.home") + File.separator + "InvMan/" + child.getName()));
					
				// Price and value are ints with ".0 $" appended, e.g. price 12 shows as "12.0 $".
				model.addRow(new Object[] {c.name, c.desc, c.quant, c.price+".0 $", c.value+".0 $"});
					
			} catch (JAXBException e) {
				e.printStackTrace();
			}
		}
	}
}
