/*
 * Turns a text field's background red on any insert, removal or attribute change of its document;
 * BeingUsed must supply the field before the first event, and nothing here restores the color.
 */
package ca.velvalia.core;

import java.awt.Color;

import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class SearchIt implements DocumentListener{
	private JTextField textField;

	public void BeingUsed(JTextField textField) {
		this.textField = textField;
	}

	public void insertUpdate(DocumentEvent e) {
		textField.setBackground(Color.red);
	}

	public void removeUpdate(DocumentEvent e) {
		textField.setBackground(Color.red);
	}

	public void changedUpdate(DocumentEvent e) {
		textField.setBackground(Color.red);
	}
}
