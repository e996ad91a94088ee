/*
 * Builds a Swing window for choosing how a custom-format image is opened or saved: a channel
 * count, a table of per-channel file names, a channel type, a file mode, and a starting column and
 * line. A class-wide mode set through setMode decides the start button's label, whether the
 * channel count can be edited and what the button does. setMode must run before initPanel (and so
 * before init), or initPanel throws. The number fields are checked on focus changes and on Enter,
 * and the channel count also resizes the file-name table. In save mode the start button passes the
 * collected names to the image's save method, then closes the frame.
 */
package fr.alvitec.lovmi.gui.file;

import fr.alvitec.lovmi.gui.frames.FrameHandler;
import fr.alvitec.lovmi.gui.frames.WaitableFrame;
import fr.alvitec.lovmi.types.FileMode;
import fr.alvitec.lovmi.types.ImageType;
import fr.alvitec.lovmi.types.Type;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.IOException;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;

/**
 * Fenêtre de choix des options d'un format de fichier personnalisé
 *
 */
public class CustomFileFormatOptionChooser{
		
	public static final int OPEN_FILE_MODE=1;
	public static final int SAVE_FILE_MODE=2;
	public static final int UNKNOWN_FILE_MODE=3;
	
	/**
	 * Holds the current mode for all windows built by this class. It stays UNKNOWN_FILE_MODE until
	 * setMode succeeds, and initPanel rejects that value.
	 */
	private static int currentMode=UNKNOWN_FILE_MODE;

	/**
	 * Parametre le mode du CustomFileFormatOptionChooser, doit être Open ou Save
	 * 
	 * @param newMode
	 */
	
	public static void setMode(int newMode){
		// Any value other than the two valid modes is refused, so currentMode can only move from
		// UNKNOWN_FILE_MODE to OPEN_FILE_MODE or SAVE_FILE_MODE.
		if(newMode!=OPEN_FILE_MODE && newMode!=SAVE_FILE_MODE)
			throw new IllegalArgumentException("Seuls OPEN_FILE_MODE et SAVE_FILE_MODE sont des modes valides");
		currentMode=newMode;
	}
	
	public static void init(FrameHandler.ImageInformation img){
		final WaitableFrame frame=new WaitableFrame();
		frame.setTitle("Type d'image personnalisé");
	
		// initPanel throws AssertionError here if setMode has not been called, so mode setup must
		// come before init.
		Component mainPanel=initPanel(img,frame);
		
		frame.getContentPane().add(mainPanel,BorderLayout.NORTH);
		
		JComboBox typeComboBox = new JComboBox(ImageType.values());
		Component panelForPanelForLabelTypeComboBox=new JPanel(new BorderLayout());
		
		// In open mode the combo box keeps its first entry. In save mode it shows the image's own
		// type and cannot be edited, so img must carry an image.
		switch(currentMode){
			case CustomFileFormatOptionChooser.OPEN_FILE_MODE:break;
			case CustomFileFormatOptionChooser.SAVE_FILE_MODE:
				typeComboBox.setSelectedItem((img.getImage().getImageType()));
				typeComboBox.setEditable(false);
				break;
		}
		frame.getContentPane().add(panelForPanelForLabelTypeComboBox);
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		frame.setSize(300, 200);
		frame.setVisible(true);
	}
	
	
	/**
	 * Builds a number field that checks its text on focus gain, focus loss and Enter. A
	 * non-integer only brings up a message next to the field; the text itself is left unchanged.
	 */
	public static JTextField initIntValueTextField(int size){
		final JTextField nbChan=new JTextField(size);
		
		nbChan.addFocusListener(new FocusListener(){
			public void focusGained(FocusEvent arg0) {
				try{
					Integer.parseInt((nbChan.getText()));
					
				}catch(NumberFormatException z){
					JOptionPane.showMessageDialog(nbChan, nbChan.getText()+" n'est pas un entier");
				}
			}
			public void focusLost(FocusEvent arg0) {
				try{
					Integer.parseInt((nbChan.getText()));
					
				}catch(NumberFormatException z){
					JOptionPane.showMessageDialog(nbChan, nbChan.getText()+" n'est pas un entier");
				}
				
			}
		});
		
		nbChan.addActionListener(new ActionListener(){

			public void actionPerformed(ActionEvent e) {
				try{
					Integer.parseInt((nbChan.getText()));
			
				}catch(NumberFormatException z){
					JOptionPane.showMessageDialog(nbChan, nbChan.getText()+" n'est pas un entier");
				}
				
			}
			
		});
		
		return nbChan;
	}
	
	/**
	 * Reads the channel count, column and line fields when the button is built, so each must
	 * already hold an integer or Integer.parseInt throws NumberFormatException. The button label
	 * is "Ouvrir" in open mode, "Enregistrer" in save mode, and "Démarrer" otherwise.
	 */
	public static JButton initStartButton(final FrameHandler.ImageInformation img,Map<Integer,String>map,JTextField channelsField ,final Type type,final FileMode mode,
			final JTextField columnField,final JTextField lineField,final WaitableFrame frame){
		String nameOfButton="Démarrer";
		switch(currentMode){
		case CustomFileFormatOptionChooser.OPEN_FILE_MODE:nameOfButton="Ouvrir";break;
		case CustomFileFormatOptionChooser.SAVE_FILE_MODE:nameOfButton="Enregistrer";break;
	}
		
		JButton startButton=new JButton(nameOfButton);
		
		final int nbChannels=Integer.parseInt(channelsField.getText());
		int column=Integer.parseInt(columnField.getText());
		int line=Integer.parseInt(lineField.getText());
		// fNames gets one slot per channel, filled from map with keys 0 to nbChannels-1 at build
		// time. A key with no entry leaves null in that slot.
		final String[] fNames=new String[nbChannels];
		for(int i=0;i<nbChannels;i++)
			fNames[i]=map.get(i);
		
		startButton.addActionListener(new ActionListener(){

			public void actionPerformed(ActionEvent arg0) {
				// The action does nothing in open mode. In save mode it hands fNames to the
				// image's save method. In either case the frame is then disposed and its closed()
				// is called, in that order.
				switch(currentMode){
				case CustomFileFormatOptionChooser.OPEN_FILE_MODE:break;
				case CustomFileFormatOptionChooser.SAVE_FILE_MODE:
					try {
						img.getImage().save(fNames);
					} catch (IOException e) {
						FileSaver.showSaveError(e);
					}
					break;
				}
				
				frame.dispose();
				
				frame.closed();
				
			}
			
		});
		
		return startButton;
	}

	/**
	 * Builds the options grid and the file-name table. The channel field drives the table's row
	 * count. The start button is built from the fields' values at this point.
	 */
	private static Component initPanel(final FrameHandler.ImageInformation img,final WaitableFrame frame) {
		JPanel mainPanel = new JPanel(new BorderLayout());

		// Create Panel for nb channel selection :
		JLabel label = new JLabel("Nombre de canaux");
		final JTable fileNameTable = new JTable(new CustomFileChooserTableModel(1));
		JPanel panelForFileNameTable = new JPanel(new BorderLayout());
		panelForFileNameTable.add(fileNameTable,BorderLayout.CENTER);
		// Starts at "1" so the start button's parse of the channel count succeeds and the table
		// begins with one row.
		final JTextField nbChan=new JTextField(5);
		nbChan.setText("1");
		final JScrollPane scrollableTable=new JScrollPane(fileNameTable);
		nbChan.addFocusListener(new FocusListener(){

			public void focusGained(FocusEvent arg0) {
				try{
					// Values of zero or less are reset to "1" with a single row. Otherwise the row
					// count follows the field: "3" gives 3 rows, "-2" becomes "1" with 1 row, and
					// "abc" only shows a message while the table stays as it was.
					if(Integer.parseInt((nbChan.getText()))<=0){
						nbChan.setText("1");
						((CustomFileChooserTableModel)fileNameTable.getModel()).setRows(1);
						fileNameTable.revalidate();
						scrollableTable.repaint();
					}
					else{
						((CustomFileChooserTableModel)fileNameTable.getModel()).setRows(Integer.parseInt((nbChan.getText())));
						fileNameTable.revalidate();
						scrollableTable.repaint();
					}
				}catch(NumberFormatException z){
					JOptionPane.showMessageDialog(nbChan, nbChan.getText()+" n'est pas un entier");
				}
			}

			public void focusLost(FocusEvent arg0) {
				try{
					if(Integer.parseInt((nbChan.getText()))<=0){
						nbChan.setText("1");
						((CustomFileChooserTableModel)fileNameTable.getModel()).setRows(1);
						fileNameTable.revalidate();
						scrollableTable.repaint();
					}
					else{
						((CustomFileChooserTableModel)fileNameTable.getModel()).setRows(Integer.parseInt((nbChan.getText())));
						fileNameTable.revalidate();
						scrollableTable.repaint();
					}
				}catch(NumberFormatException z){
					JOptionPane.showMessageDialog(nbChan, nbChan.getText()+" n'est pas un entier");
				}
				
			}
			
		});
		
		// Pressing Enter in the channel field applies the same resize rule as a focus change.
		nbChan.addActionListener(new ActionListener(){

			public void actionPerformed(ActionEvent e) {
				try{
					if(Integer.parseInt((nbChan.getText()))<=0){
						nbChan.setText("1");
						((CustomFileChooserTableModel)fileNameTable.getModel()).setRows(1);
						fileNameTable.revalidate();
						scrollableTable.repaint();
					}
					else{
						((CustomFileChooserTableModel)fileNameTable.getModel()).setRows(Integer.parseInt((nbChan.getText())));
						fileNameTable.revalidate();
						scrollableTable.repaint();
					}
				}catch(NumberFormatException z){
					JOptionPane.showMessageDialog(nbChan, nbChan.getText()+" n'est pas un entier");
				}
				
			}
			
		});
		
		JLabel labelForTypeComboBox=new JLabel("Type de canaux");
		// The selected type and file mode are read only once, when the start button is built at
		// the end of this method, so each button gets the combo boxes' initial selections.
		final JComboBox typeComboBox = new JComboBox(Type.values());
		
		JLabel labelForFileMode=new JLabel("Mode de fichier");
		final JComboBox fileModeComboBox = new JComboBox(FileMode.values());
		
		JLabel labelForFirstColumn= new JLabel("Colonne");
		final JTextField cNumber=initIntValueTextField(5);
		cNumber.setText("1");
		
		JLabel labelForFirstLine=new JLabel("Ligne");
		final JTextField lNumber=initIntValueTextField(5);
		lNumber.setText("1");
		
		
		JPanel panelForOptions=new JPanel(new GridBagLayout());
		GridBagConstraints c=new GridBagConstraints();
		c.anchor=GridBagConstraints.CENTER;
		c.gridheight=1;
		c.gridx=GridBagConstraints.RELATIVE;
		c.gridy=GridBagConstraints.RELATIVE;
		c.insets=new Insets(2, 2, 2, 2);
		
		// Each row is a label followed by a component whose gridwidth is REMAINDER, which ends the
		// row so the next label starts a new line.
		c.gridwidth=1;
		panelForOptions.add(label,c);
		c.gridwidth=GridBagConstraints.REMAINDER;
		panelForOptions.add(nbChan,c);
		
		c.gridwidth=GridBagConstraints.RELATIVE;
		panelForOptions.add(label,c);
		c.gridwidth=GridBagConstraints.REMAINDER;
		panelForOptions.add(nbChan,c);
		
		c.gridwidth=GridBagConstraints.RELATIVE;
		panelForOptions.add(labelForTypeComboBox,c);
		c.gridwidth=GridBagConstraints.REMAINDER;
		panelForOptions.add(typeComboBox,c);
		
		c.gridwidth=GridBagConstraints.RELATIVE;
		panelForOptions.add(labelForFileMode,c);
		c.gridwidth=GridBagConstraints.REMAINDER;
		panelForOptions.add(fileModeComboBox,c);
		
		c.gridwidth=GridBagConstraints.RELATIVE;
		panelForOptions.add(labelForFirstColumn,c);
		c.gridwidth=GridBagConstraints.REMAINDER;
		panelForOptions.add(cNumber,c);
		
		c.gridwidth=GridBagConstraints.RELATIVE;
		panelForOptions.add(labelForFirstLine,c);
		c.gridwidth=GridBagConstraints.REMAINDER;
		panelForOptions.add(lNumber,c);
		
		
		c.gridwidth=GridBagConstraints.REMAINDER;
		c.anchor=GridBagConstraints.SOUTHEAST;
		// The button's names map is taken from the table model, so its keys follow the table's
		// rows.
		panelForOptions.add(initStartButton(img,((CustomFileChooserTableModel)fileNameTable.getModel()).getFileNames(),nbChan,(Type) typeComboBox.getSelectedItem(),
				(FileMode)fileModeComboBox.getSelectedItem(),cNumber,lNumber,frame),c);
		

		panelForOptions.setBorder(BorderFactory.createEtchedBorder());
		
		// In save mode the channel count comes from the image when img is not null, and it is
		// locked against editing. Any other mode still in place means setMode was never called.
		switch(currentMode){
			case CustomFileFormatOptionChooser.OPEN_FILE_MODE:break;
			case CustomFileFormatOptionChooser.SAVE_FILE_MODE:
				if(img!=null)
					nbChan.setText(img.getImage().getNumberOfChannels()+"");
				nbChan.setEditable(false);
				break;
			default:throw new AssertionError("Seuls OPEN_FILE_MODE et SAVE_FILE_MODE sont des modes valides, faire setMode avant");
		}

		// Main panel build
		
		mainPanel.add(scrollableTable,BorderLayout.CENTER);
		mainPanel.add(panelForOptions, BorderLayout.WEST);

		return mainPanel;
	}


	
	// test
	public static void main(String args[]) {
		// Shows the panel on its own in open mode with no image. Open mode never reads img in
		// initPanel, so passing null works.
		final WaitableFrame f = new WaitableFrame();
		f.setTitle("Image personalisée");
		setMode(OPEN_FILE_MODE);
		f.add(initPanel(null,f));
		
		f.setSize(400, 300);
		f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		f.setVisible(true);
	}

}
