/*
 * Two helpers that attach integer validation to a text field. One checks when Enter is pressed and
 * the other when the field loses focus. Each tries to parse the text as an integer and, if that
 * fails, shows an error dialog positioned over the field. Neither helper changes or clears the
 * text, and a caller wanting checks on both events must call both.
 */
package fr.alvitec.lovmi.filters.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JOptionPane;
import javax.swing.JTextField;


public class Tools {
	
	public static void initIntegerFieldListener(final JTextField field)
	{
		field.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e) 
			{
				try
				{
					Integer.parseInt(field.getText());
				}
				catch(NumberFormatException ece)
				{
			        JOptionPane.showMessageDialog(field, field.getText()+" n'est pas un nombre", "Erreur", JOptionPane.ERROR_MESSAGE);
				}
				
			}
		
		});
	}
	
	public static void initIntegerFocusListener(final JTextField field)
	{
		field.addFocusListener(new FocusListener(){

			@Override
			public void focusGained(FocusEvent event) {}

			@Override
			public void focusLost(FocusEvent event) 
			{
				try
				{
					Integer.parseInt(field.getText());
				}
				catch(NumberFormatException ece)
				{
					JOptionPane.showMessageDialog(field, field.getText()+" n'est pas un nombre", "Erreur", JOptionPane.ERROR_MESSAGE);
				}
			}
		
		});
	}
	
}
