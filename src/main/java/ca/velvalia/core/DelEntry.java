/*
 * Shows a small dialog that deletes an item by name: the user types a name and confirms, and delX
 * removes each matching XML file from InvMan and reloads the main table. If nothing matches, a
 * message box appears and the dialog stays open for another try. Closing it by any route flips
 * Core.IS_DEL_ON back, which lets the Remove button build a new dialog.
 */
package ca.velvalia.core;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.border.MatteBorder;
import javax.swing.table.DefaultTableModel;

public class DelEntry extends JDialog {
	private static final long serialVersionUID = 1L;
	private final JPanel contentPanel = new JPanel();
	private JTextField whattoDel;
	/**
	 * Set by the Remove button before delInit; the OK and Cancel handlers clear it before
	 * disposing.
	 */
	boolean running = false;
	/**
	 * Static result of the latest delX call, read by the OK handler right after that call returns.
	 */
	static boolean worked = false;

	/**
	 * Shows this DelEntry, only while running is true.
	 */
	public void delInit() {
		if(running){  
			setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			setVisible(true);
		}  
	}
	
	/**
	 * Create the dialog.
	 */
	public DelEntry() {
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosed(WindowEvent arg0) {
				// windowClosed fires on dispose: OK, Cancel and closing the window frame all flip
				// the flag here.
				Core.IS_DEL_ON = !Core.IS_DEL_ON;
			}
		});
		setType(Window.Type.UTILITY);
		setBounds(100, 100, 415, 145);
		getContentPane().setLayout(new BorderLayout());
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(contentPanel, BorderLayout.CENTER);
		// Null layout: each child is placed only by its own setBounds.
		contentPanel.setLayout(null);
		// Called after setBounds, so the dialog is centered on the main window rather than left at
		// 100, 100.
		setLocationRelativeTo(Core.frame);
		
		JLabel lblDeleteAnItem = new JLabel("Delete an item:");
		lblDeleteAnItem.setFont(new Font("Dialog", Font.BOLD, 20));
		lblDeleteAnItem.setAlignmentX(Component.CENTER_ALIGNMENT);
		lblDeleteAnItem.setBounds(10, 11, 204, 35);
		contentPanel.add(lblDeleteAnItem);
		
		JSeparator separator = new JSeparator();
		separator.setBounds(10, 44, 257, 2);
		contentPanel.add(separator);
		
		JLabel label_1 = new JLabel("Name:");
		label_1.setBounds(10, 57, 58, 14);
		contentPanel.add(label_1);
		
		whattoDel = new JTextField();
		whattoDel.setColumns(10);
		whattoDel.setBounds(30, 71, 204, 20);
		contentPanel.add(whattoDel);
		
		JButton cancelButton = new JButton("Cancel");
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				running = false;
				dispose();
			}
		});
		cancelButton.setBorder(new MatteBorder(1, 1, 1, 1, Color.BLACK));
		cancelButton.setBackground(new Color(211, 211, 211));
		cancelButton.setActionCommand("Cancel");
		cancelButton.setBounds(306, 67, 86, 29);
		contentPanel.add(cancelButton);
		
		JButton okButton = new JButton("OK");
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Answering No or closing the confirm box takes the else branch and disposes the
				// dialog without deleting.
				int dialogResult = JOptionPane.showConfirmDialog (null, "Are you sure you want to delete this item? This action cannot be undone!","Warning",JOptionPane.YES_NO_OPTION);
				if(dialogResult == JOptionPane.YES_OPTION){
				    delX(whattoDel.getText());
				    // worked is true only if some file name matched.
				    if(worked){
				    	running = false;
						dispose();
				    }else{
				    	JOptionPane.showMessageDialog(null, "None Found!", "InfoBox: ", JOptionPane.INFORMATION_MESSAGE);
				    }
				}else{
				 	running = false;
					dispose();
				} 
				
				
			}
		});
		okButton.setBorder(new MatteBorder(1, 1, 1, 1, Color.BLACK));
		okButton.setBackground(new Color(211, 211, 211));
		okButton.setActionCommand("OK");
		okButton.setBounds(244, 67, 52, 29);
		contentPanel.add(okButton);
	}
	
	/**
	 * Compares names case-insensitively against the name plus ".xml", e.g. "Widget" matches
	 * "widget.xml". Each match deletes the file, reloads the table and sets worked.
	 */
	public static void delX(String name){
		// Reset first so a true left over from an earlier call can't report success.
		worked = false;
		File folder = new File(System.getProperty("user.home") + File.separator + "InvMan");
		File[] listOfFiles = folder.listFiles(); 
		DefaultTableModel model = (DefaultTableModel) Core.table.getModel();		
		for (File child : listOfFiles){
			
			
			String fName = child.getName().toLowerCase();
			
			if(fName.equals(name.toLowerCase() + ".xml")){
				// NewEntryWin saves under the lowercased name plus ".xml", so this finds the file
				// it wrote for that name; the table is cleared and reloaded at each match.
				child.delete();
				model.setRowCount(0);
				Core.readX();
				worked = true;
			}else{
				System.out.println("None Found.");
			}
		}
	}
}
