/*
 * Shows a dialog for adding an item: it reads name, description, amount and price, and on OK
 * writes them as an XML file in InvMan, then reloads the main table through Core.readX and closes.
 * Amount and price must parse as ints, or OK does nothing. Closing by any route flips
 * Core.IS_NEW_ON back so the Add button can build a fresh dialog.
 */
package ca.velvalia.core;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Point;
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
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.border.MatteBorder;
import javax.swing.table.DefaultTableModel;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;

public class NewEntryWin extends JDialog {
	private static final long serialVersionUID = 1L;
	private final JPanel contentPanel = new JPanel();
	
	JTextField nameField;
	
	private JTextField amntField;
	
	/**
	 * Set by the Add button before init; OK and Cancel clear it before disposing.
	 */
	boolean running = false;

	private JTextField priceField;
	
	public void setNameText(String e){
		nameField.setText(e);
	}

	/**
	 * Shows this NewEntryWin, only while running is true.
	 */
	public void init() {
		if(running){
			setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			setVisible(true);
		}
	}
	
	public void bringToFront(){
		 toFront();
	}

	/**
	 * Create the dialog.
	 */
	public NewEntryWin(){

		// Disposal fires this: OK, Cancel and closing the window frame all dispose the dialog.
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosed(WindowEvent arg0) {
				Core.IS_NEW_ON = !Core.IS_NEW_ON;
			}
		});

		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		setResizable(false);
		setType(Window.Type.UTILITY);
		setBounds(100, 100, 369, 306);
		// Follows setBounds, so centering on the main window replaces the 100, 100 position.
		setLocationRelativeTo(Core.frame);
		getContentPane().setLayout(new BorderLayout());
		contentPanel.setLocation(new Point(300, 300));
		contentPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
		getContentPane().add(contentPanel, BorderLayout.CENTER);
		contentPanel.setLayout(null);
		
		JLabel label = new JLabel("Add a new item: ");
		label.setAlignmentX(Component.CENTER_ALIGNMENT);
		label.setFont(new Font("Helvetica Narrow", Font.BOLD, 20));
		label.setBounds(10, 0, 204, 35);
		contentPanel.add(label);
		
		JTextArea descField = new JTextArea();
		descField.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
		descField.setBounds(30, 102, 204, 58);
		contentPanel.add(descField);
		
		JSeparator separator = new JSeparator();
		separator.setBounds(10, 33, 257, 2);
		contentPanel.add(separator);
		
		nameField = new JTextField();
		nameField.setColumns(10);
		nameField.setBounds(30, 60, 204, 20);
		contentPanel.add(nameField);
		
		JLabel label_1 = new JLabel("Desc:");
		label_1.setBounds(10, 87, 47, 14);
		contentPanel.add(label_1);
		
		JLabel label_2 = new JLabel("Name:");
		label_2.setBounds(10, 46, 58, 14);
		contentPanel.add(label_2);
		
		amntField = new JTextField();
		// Amount and price start at "0", which parses, so OK works with these left untouched.
		amntField.setText("0");
		amntField.setColumns(10);
		amntField.setBounds(30, 190, 204, 20);
		contentPanel.add(amntField);
		
		JLabel label_3 = new JLabel("Amnt: ");
		label_3.setBounds(10, 171, 54, 14);
		contentPanel.add(label_3);
		
        
        JButton okButton = new JButton("OK");
        okButton.setBackground(new Color(211, 211, 211));
        okButton.setBorder(new MatteBorder(1, 1, 1, 1, Color.BLACK));
        okButton.addActionListener(new ActionListener() {
        	public void actionPerformed(ActionEvent e) {
        		
        		// If either field fails to parse, e.g. "3.5", " 3" or empty, only "Not Valid" is
        		// printed and the dialog stays open with no message shown.
        		boolean isValidInteger = false;
        		   try{
        		      Integer.parseInt(amntField.getText());
        		      Integer.parseInt(priceField.getText());
        		      isValidInteger = true;
        		   }catch (NumberFormatException ex){
        		      System.out.println("Not Valid");
        		   }
        		   if(isValidInteger){
        			String eName = nameField.getText();
        			String eDesc = descField.getText();
        			int eAmnt = Integer.parseInt(amntField.getText());
        			int ePrice = Integer.parseInt(priceField.getText());

        			NewEntry newentry = new NewEntry();
                    newentry.setName(eName);
                    newentry.setDesc(eDesc);
                    newentry.setQuant(eAmnt);
                    newentry.setPrice(ePrice);
                    // Must follow setQuant and setPrice because setValue computes quant times
                    // price, so amount 3 and price 4 store value 12.
                    newentry.setValue(newentry.value);
                    try {
                         // The file name is the item name lowercased plus ".xml": "Widget" and
                         // "widget" both write widget.xml, which is also the name DelEntry looks
                         // for.
                         File file = new File(System.getProperty("user.home") + File.separator + "InvMan/" + newentry.name.toLowerCase() + ".xml");
                         JAXBContext jaxbContext = JAXBContext.newInstance(NewEntry.class);
                         Marshaller jaxbMarshaller = jaxbContext.createMarshaller();
                         jaxbMarshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
                         jaxbMarshaller.marshal(newentry, file);
                         // A second copy of the XML goes to standard output.
                         jaxbMarshaller.marshal(newentry, System.out);
                         
                      } catch (JAXBException ea) {
                         // Nothing was saved, so the dialog stays open with what was typed.
                         ea.printStackTrace();
                         JOptionPane.showMessageDialog(null, "Could not save the item!", "InfoBox: ", JOptionPane.ERROR_MESSAGE);
                         return;
                      }
                    System.out.println("XML Saved");
                    // The table is emptied before readX because readX only appends.
                    DefaultTableModel model = (DefaultTableModel) Core.table.getModel();
                    model.setRowCount(0);
                    Core.readX();
                    // dispose fires windowClosed, which flips Core.IS_NEW_ON.
                    running = false;
                    dispose();
                }
        	}
        });
        okButton.setBounds(259, 210, 94, 29);
        contentPanel.add(okButton);
        okButton.setActionCommand("OK");
        // Enter in the name, amount or price field fires OK.
        getRootPane().setDefaultButton(okButton);
        
        JButton cancelButton = new JButton("Cancel");
        cancelButton.setBackground(new Color(211, 211, 211));
        cancelButton.setBorder(new MatteBorder(1, 1, 1, 1, Color.BLACK));
        cancelButton.addActionListener(new ActionListener() {
        	public void actionPerformed(ActionEvent e) {
        		running = false;
        		dispose();
        	}
        });
         cancelButton.setBounds(259, 241, 94, 29);
         contentPanel.add(cancelButton);
         cancelButton.setActionCommand("Cancel");
         
         // The OK listener reads priceField only when clicked, by which time this assignment has
         // run.
         priceField = new JTextField();
         priceField.setText("0");
         priceField.setColumns(10);
         priceField.setBounds(30, 233, 204, 20);
         contentPanel.add(priceField);
         
         JLabel lblPrice = new JLabel("Price:");
         lblPrice.setBounds(10, 217, 54, 14);
         contentPanel.add(lblPrice);
         
         JPanel buttonPane = new JPanel();
         getContentPane().add(buttonPane, BorderLayout.SOUTH);
         buttonPane.setLayout(null);
	}
   
}
