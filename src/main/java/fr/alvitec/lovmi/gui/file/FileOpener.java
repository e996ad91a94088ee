/*
 * Builds an "Ouvrir" window for loading a custom image. It holds a file-type combo box, a table of
 * channel file names, column and line counts, and open and cancel buttons. Choosing a file type
 * refills the table with that type's channel names. Pressing open validates the sizes and the
 * table. The image is then built on a new thread while a loading animation shows. When loading
 * ends, the event thread gives the image to the FrameHandler, re-enables the parent frame and
 * disposes both windows. Cancel re-enables the parent and disposes only the open window.
 */
package fr.alvitec.lovmi.gui.file;

import fr.alvitec.lovmi.gui.frames.FrameHandler;
import fr.alvitec.lovmi.gui.frames.LoaderAnimation;
import fr.alvitec.lovmi.image.Image;
import fr.alvitec.lovmi.image.ImageFactory;
import fr.alvitec.lovmi.types.ImageType;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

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
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * La classe FileOpener propose une fenêtre d'ouverture 
 * de fichier d'images personnes. Il est possible de
 * modifier le schéma d'organisation des données (longueur
 * ou largeur du tableau de données, type des données,
 * .... Le chargement de l'image associée à ces paramètres
 * est effectué dans un nouveau thread.
 * 
 *
 */
public class FileOpener {

	/**
	 * Initialise la fenêtre d'ouverture 
	 * 
	 * @param frame
	 * 		La fenêtre parente
	 * @param handler 
	 * 		Le gestionnaire de fenêtre 
	 */
	public static void init(final JFrame frame, final FrameHandler handler) {
		final JFrame myFrame = new JFrame("Ouvrir");

		myFrame.setSize(320, 250);
		// The window's close box does nothing, so the window goes away only through Annuler or a
		// finished open, and both paths re-enable the parent frame.
		myFrame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		myFrame.setResizable(false);
		myFrame.setLocationRelativeTo(frame);

		final JTable table = initTable();
		// Both dimensions default to 512 and are parsed only when open is pressed.
		final JTextField width = new JTextField("512");
		final JTextField height= new JTextField("512");

		final GridBagConstraints gbc = new GridBagConstraints();
		final JPanel mainPanel = new JPanel(new GridBagLayout());

		final JComboBox fileTypes = new JComboBox(ImageType.values());
		
		gbc.weighty = 1;
		gbc.weightx = 1;
		gbc.fill = GridBagConstraints.BOTH;
		
		// The top-left panel shares a row with the top-right panel, which ends that row with
		// REMAINDER. The bottom panel then fills a row of its own.
		gbc.gridwidth = GridBagConstraints.RELATIVE;
		gbc.insets = new Insets(10,10,10,0);
		mainPanel.add(initTopLeftPanel(table, fileTypes), gbc);
		
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.insets=new Insets(10,10,10,10);
		mainPanel.add(initTopRightPanel(width,height),gbc);
		
		gbc.insets=new Insets(0,10,10,10);
		mainPanel.add(initBottomPanel(frame,myFrame,table, width, height,fileTypes,handler),gbc);
		
		myFrame.setContentPane(mainPanel);
		myFrame.setVisible(true);
	}
	
	private static JTable initTable(){
		List<String> tmp = new ArrayList<String>();
		// The table starts out with the channel names of ImageType.SLC_16S, and the combo box
		// listener replaces them when the selection changes.
		for (String name : ImageType.SLC_16S.getChannelsName())
			tmp.add(name);
		
		final FileTableModel model = new FileTableModel(tmp);
		final JTable table = new JTable(model);
		final TableColumnModel colmodel = table.getColumnModel();
		final TableColumn tmpCol = colmodel.getColumn(0);
		tmpCol.setPreferredWidth(20);
		tmpCol.setResizable(false);
		final TableColumn tmpCol2 = colmodel.getColumn(1);
		// One FilePathCellEditor, bound to the model, serves as both renderer and editor for column 1.
		// Column 0 is held to a fixed narrow width.
		final FilePathCellEditor rbuttonRenderer = new FilePathCellEditor(model);
		tmpCol2.setCellRenderer(rbuttonRenderer);
		tmpCol2.setCellEditor(rbuttonRenderer);
		
		return table;
	}
	
	private static Component initTopRightPanel(JTextField width,JTextField height){
		JPanel leftRightPanel = new JPanel(new GridBagLayout());
		leftRightPanel.setBorder(BorderFactory.createEtchedBorder());
		GridBagConstraints gbc = new GridBagConstraints();
		
		gbc.fill = GridBagConstraints.HORIZONTAL;
		// Labels get weightx 0 and text fields get weightx 1, so any extra width goes to the
		// fields.
		gbc.weightx = 0;
		gbc.insets = new Insets(10,0,10,0);
		gbc.gridwidth = GridBagConstraints.RELATIVE;
		leftRightPanel.add(new JLabel("Colonne(s):"),gbc);
		
		gbc.weightx = 1;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		leftRightPanel.add(width,gbc);
		
		gbc.weightx = 0;
		gbc.gridwidth = GridBagConstraints.RELATIVE;
		leftRightPanel.add(new JLabel("Ligne(s):"),gbc);
		
		gbc.weightx = 1;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		leftRightPanel.add(height,gbc);
		
		return leftRightPanel;
	}
	
	private static Component initBottomPanel(final JFrame frame, final JFrame mainFrame,final  JTable table, final JTextField widthField, final JTextField heightField,
			final JComboBox fileTypes,  final FrameHandler handler) {
		final JPanel bottomPanel = new JPanel(new GridBagLayout());
		bottomPanel.setBorder(BorderFactory.createEtchedBorder());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.weighty = 1;
		gbc.weightx = 1;
		// The table's scroll pane spans two grid rows on the left. Each button uses gridheight 1
		// and REMAINDER, so the two buttons stack in the right column.
		gbc.gridheight = 2;
		gbc.gridwidth = 1;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets=new Insets(10,10,10,0);
		
		bottomPanel.add(new JScrollPane(table), gbc);
		gbc.weightx = 0;
		gbc.gridheight = 1;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.insets = new Insets(20, 10, 20, 10);
		final JButton openButton = new JButton("Ouvrir");
		openButton.setMnemonic(KeyEvent.VK_O);
		openButton.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent e) {
				openAction(frame, mainFrame, table, widthField, heightField, fileTypes, handler);
			}
		});
		bottomPanel.add(openButton, gbc);
		gbc.insets = new Insets(20, 10, 20, 10);
		final JButton cancelButton = new JButton("Annuler");
		cancelButton.setMnemonic(KeyEvent.VK_A);
		cancelButton.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent e) {
				frame.setEnabled(true);
				mainFrame.dispose();
			}
		});
		bottomPanel.add(cancelButton, gbc);
		
		return bottomPanel;
	}
	
	private static void openAction(final JFrame frame, final JFrame mainFrame, final JTable table, final JTextField widthField, final JTextField heightField,
			final JComboBox fileTypes, final FrameHandler handler){
		
		String errorMessage = null;
		int width = 0;
		int height = 0;
		
		// Errors are signalled by exceptions. NumberFormatException is a subclass of
		// IllegalArgumentException, so it must be caught first, or the compiler rejects the later
		// catch. Width is parsed before height: for width "abc" the user sees the dimensions
		// message and height is never read, while "-5" gives the "positives" message. Zero is
		// accepted for either value.
		try{
			width = Integer.parseInt(widthField.getText());
			height = Integer.parseInt(heightField.getText());
			if(width < 0 || height < 0 )
				throw new IllegalArgumentException();
			// A table that is not filled properly is reported through NullPointerException, which
			// maps to the missing-files message.
			if(!((FileTableModel)table.getModel()).isFilledProperly())
				throw new NullPointerException();
		}catch(NumberFormatException a){
			errorMessage = "Dimensions de l'image incorrecte";
		}catch(IllegalArgumentException b){
			errorMessage = "Les dimensions doivent être positives";
		}catch(NullPointerException c){
			errorMessage = "Certains fichiers n'ont pas été saisis";
		}
		
		if(errorMessage == null){
			
			final JFrame isLoadingFrame = new JFrame();
			final int finalWidth = width;
			final int finalHeight = height;
			
			final LoaderAnimation loaderAnimation=new LoaderAnimation();
			
			loaderAnimation.init(isLoadingFrame, "Ouverture de l'image", "Chargement en cours");
			isLoadingFrame.repaint();
			final ImageType ftype = (ImageType)fileTypes.getSelectedItem();
			// The file names are copied from the table model into a String array on the event
			// thread, before the loader thread starts, so the thread works only on its own array.
			final Object tmp[] = ((FileTableModel)table.getModel()).getValues().toArray();
			final String fileNames[] = new String[tmp.length];
			for(int i = 0; i < tmp.length; i++)
				fileNames[i] = (String)tmp[i];
			
			Thread thread = new Thread(new Runnable(){

				@Override
				public void run() {
					ImageFactory.setNewLoadindAnimation(loaderAnimation);
					// Note the argument order: height comes before width in createImage. The
					// loader animation is registered with ImageFactory beforehand.
					final Image newImg = ImageFactory.createImage(fileNames, finalHeight, finalWidth, ftype);
					// The loaded image is passed back through EventQueue.invokeLater, so opening
					// the window and disposing the frames happen on the Swing event thread.
					EventQueue.invokeLater(new Runnable(){
						@Override
						public void run() {
							// createImage gives null when a file is missing or unreadable.
							if(newImg != null)
								handler.openWindow(newImg,fileNames);
							else
								JOptionPane.showMessageDialog(null, "Les fichiers de l'image n'ont pas pu être lus", "Erreur d'ouverture", JOptionPane.ERROR_MESSAGE);
							frame.setEnabled(true);
							mainFrame.dispose();
							isLoadingFrame.dispose();
						}
					});
				}
				
			});
			
			thread.start();
		}else
			JOptionPane.showMessageDialog(null, errorMessage, "Paramètres incorrect", JOptionPane.INFORMATION_MESSAGE);
	}
	
	private static Component initTopLeftPanel(final JTable table, final JComboBox fileTypes){
		JPanel topLeftPanel = new JPanel(new GridBagLayout());
		topLeftPanel.setBorder(BorderFactory.createEtchedBorder());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.NONE;
		gbc.weighty = 1;
		gbc.weightx = 0;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.insets = new Insets(10,10,10,10);
		
		topLeftPanel.add(new JLabel("Type de fichier:"), gbc);
	
		// Each new selection rebuilds the table's channel list from the chosen ImageType's channel
		// names.
		fileTypes.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent e) {
				final ImageType imgType = (ImageType)((JComboBox)e.getSource()).getSelectedItem();
				String[] tmp = imgType.getChannelsName();
				List<String> names = new ArrayList<String>();
				for (String name : tmp) {
					names.add(name);
				}
				((FileTableModel)table.getModel()).setChannel(names);
			}
		});
		
		gbc.insets = new Insets(10,0,0,0);
		topLeftPanel.add(fileTypes, gbc);
		
		return topLeftPanel;
	}
}
