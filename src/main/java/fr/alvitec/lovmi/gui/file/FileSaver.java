/*
 * Builds the "Enregistrer Sous" window, where the user matches each channel of the selected image
 * to an output file and then writes the image. init lays out three panels: a file-type combo box,
 * two disabled dimension fields, and a two-column channel/file table. The table's FileTableModel
 * is shared with its renderer-editor and read back when saving. The save button checks the fields
 * and the table in saveAction, shows a loader window, and hands the write to a background thread,
 * which closes the windows again on the event thread. Each path that closes the dialog re-enables
 * the parent frame that was passed in.
 */
package fr.alvitec.lovmi.gui.file;

import fr.alvitec.lovmi.gui.frames.FrameHandler;
import fr.alvitec.lovmi.gui.frames.LoaderAnimation;
import fr.alvitec.lovmi.gui.frames.SaveHandler;
import fr.alvitec.lovmi.types.ImageType;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.IOException;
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
 * Classe utilisée pour l'affichage de l'interface de sauvegarde permettant de récupérer les différents fichiers
 * que l'utilisateur veut utiliser
 */
public class FileSaver {

	/**
	 * Entry point. information supplies only the file type listed in the combo box; the table and
	 * the dimensions come from the image currently selected in handler.
	 */
	public static void init(final JFrame frame, final FrameHandler handler,
			final SaveHandler saveHandler, final FrameHandler.ImageInformation information) {

		FrameHandler.ImageInformation imageDisplayer = handler.getSelectedImage();

		// With no selected image, no window is opened: the parent is re-enabled and an error
		// dialog is shown instead.
		if (imageDisplayer == null) {
			frame.setEnabled(true);
			JOptionPane.showMessageDialog(null, "Veuillez sélectionner une image.", "Impossible de sauvegarder", JOptionPane.ERROR_MESSAGE);
			return;
		}

		final JFrame fileFrame = new JFrame("Enregistrer Sous");
		fileFrame.setSize(320, 250);
		// The close box is ignored, so the dialog can be left only through Annuler or a finished
		// save, and both of those re-enable frame.
		fileFrame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		fileFrame.setResizable(false);
		fileFrame.setLocationRelativeTo(frame);

		JTable table = initTable(imageDisplayer);

		// The field named widthTextField gets the image height and is shown under "Ligne(s)",
		// while heightTextField gets the width and is shown under "Colonne(s)". saveAction reads
		// them back as rows and columns in that same pairing. Both fields are disabled, so they
		// only display the current size.
		JTextField widthTextField = new JTextField(Integer.toString(imageDisplayer.getHeight()));
		widthTextField.setEnabled(false);
		JTextField heightTextField = new JTextField(Integer.toString(imageDisplayer.getWidth()));
		heightTextField.setEnabled(false);

		GridBagConstraints c = new GridBagConstraints();
		JPanel panel = new JPanel(new GridBagLayout());

		int channel = imageDisplayer.getImage().getImageType().getChannelsName().length;
		// The combo box lists a single entry, the type of information's image, and not the type
		// taken from the table's image.
		ImageType[] values = new ImageType[] { information.getImage().getImageType() };

		JComboBox comboBox = new JComboBox<ImageType>(values);

        // Top row: the left panel takes the RELATIVE cell and the right panel ends the row with
        // REMAINDER. The bottom panel then gets a full row of its own, because gridwidth stays
        // REMAINDER.
        c.weighty = 1; c.weightx = 1;
        c.fill = GridBagConstraints.BOTH; c.gridwidth = GridBagConstraints.RELATIVE;
        c.insets = new Insets(10, 10, 10, 0);
        panel.add(initTopLeftPanel(table, comboBox), c);

        c.gridwidth = GridBagConstraints.REMAINDER;
        c.insets = new Insets(10, 10, 10, 10);
        panel.add(initTopRightPanel(heightTextField, widthTextField), c);

        c.insets = new Insets(0, 10, 10, 10);
        panel.add(initBottomPanel(frame, fileFrame, table, heightTextField, widthTextField, comboBox, imageDisplayer, saveHandler), c);

		fileFrame.setContentPane(panel);
		fileFrame.setVisible(true);
	}

	/**
	 * Creates one table row per channel name of the image type, each with an empty file entry.
	 * Column 0 shows the channel; column 1 is rendered and edited by the same FilePathCellEditor,
	 * which writes chosen paths into the model.
	 */
	private static JTable initTable(FrameHandler.ImageInformation imageDisplayer) {
		List<String> channels = new ArrayList<String>();

		for (String string :imageDisplayer.getImage().getImageType().getChannelsName()) {
			channels.add(string);
		}

		FileTableModel model = new FileTableModel(channels);
		JTable table = new JTable(model);

		TableColumnModel columnModel = table.getColumnModel();
		TableColumn firstColumn = columnModel.getColumn(0);
		// Channel names are short, so the first column is kept narrow and cannot be resized.
		firstColumn.setPreferredWidth(20);
		firstColumn.setResizable(false);

		TableColumn secondColumn = columnModel.getColumn(1);
		FilePathCellEditor m = new FilePathCellEditor(model);
		secondColumn.setCellRenderer(m);
		secondColumn.setCellEditor(m);

		return table;
	}

	private static Component initTopRightPanel(JTextField heightTextField, JTextField widthTextField) {
		JPanel topRightPanel = new JPanel(new GridBagLayout());
		topRightPanel.setBorder(BorderFactory.createEtchedBorder());
		GridBagConstraints constraints = new GridBagConstraints();

		constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weightx = 0.0;

        constraints.insets = new Insets(10, 0, 10, 0);
        constraints.gridwidth = GridBagConstraints.RELATIVE;

		topRightPanel.add(new JLabel("Colonne(s) :"), constraints);
        constraints.weightx = 1.;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
		topRightPanel.add(heightTextField, constraints);

		constraints.weightx = .0;
        constraints.gridwidth = GridBagConstraints.RELATIVE;
        topRightPanel.add(new JLabel("Ligne(s) :"), constraints);
        constraints.weightx = 1;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
		topRightPanel.add(widthTextField, constraints);

		return topRightPanel;
	}

	/**
	 * Places the table area with the Enregistrer and Annuler buttons stacked to its right: the
	 * scroll pane spans two grid rows and each button takes one of them.
	 */
	private static Component initBottomPanel(final JFrame frame, final JFrame fileFrame, final JTable table,
			final JTextField heightTextField, final JTextField widthTextField, final JComboBox comboBox,
			final FrameHandler.ImageInformation image, final SaveHandler handler) {

		JPanel bottomPanel = new JPanel(new GridBagLayout());
		bottomPanel.setBorder(BorderFactory.createEtchedBorder());
		GridBagConstraints constraints = new GridBagConstraints();

		constraints.weighty = 1.0;
        constraints.weightx = 1.0;

		constraints.gridheight = 2;
		constraints.gridwidth = 1;
        constraints.fill = GridBagConstraints.BOTH;

        constraints.insets = new Insets(10, 10, 10, 0);
		bottomPanel.add(new JScrollPane(table), constraints);

		constraints.weightx = 0.0;
		constraints.gridheight = 1;
		constraints.gridwidth = GridBagConstraints.REMAINDER;

		constraints.insets = new Insets(20, 10, 20, 10);
		JButton saveButton = new JButton("Enregistrer");
		saveButton.setMnemonic(KeyEvent.VK_E);
		saveButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// saveAction tells the handler once the files are written.
				FileSaver.saveAction(frame, fileFrame, table, heightTextField, widthTextField, comboBox, image, handler);
			}
		});
		bottomPanel.add(saveButton, constraints);

		constraints.insets = new Insets(20, 10, 20, 10);
		JButton annulButton = new JButton("Annuler");
		annulButton.setMnemonic(KeyEvent.VK_A);
		annulButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				frame.setEnabled(true);
				fileFrame.dispose();
			}
		});
		bottomPanel.add(annulButton, constraints);

		return bottomPanel;
	}

	/**
	 * Validates the inputs, then writes image to the chosen files on a separate thread.
	 */
	private static void saveAction(final JFrame frame, final JFrame fileFrame, JTable table,
			JTextField heightTextField, JTextField widthTextField, JComboBox comboBox,
			final FrameHandler.ImageInformation image, final SaveHandler handler) {
		String errorMessage = null;

		// Les exceptions servent à choisir le message d'erreur affiché
		try {
			int columns = Integer.parseInt(heightTextField.getText());
			int rows = Integer.parseInt(widthTextField.getText());
			// Zero passes this check; only negative sizes are rejected.
			if (columns < 0 || rows < 0) {
				throw new IllegalArgumentException();
			}
			// A null or empty file entry for any channel is signalled with a NullPointerException
			// so that the third message is chosen.
			if (!((FileTableModel) table.getModel()).isFilledProperly()) {
				throw new NullPointerException();
			}
		} catch (NumberFormatException e) {
			// NumberFormatException extends IllegalArgumentException, so this catch must stay
			// before the next one; otherwise a format error would show the positivity message.
			errorMessage = "Dimensions de l'image incorrectes";
		} catch (IllegalArgumentException e) {
			errorMessage = "Les dimensions doivent étre positives";
		} catch (NullPointerException e) {
			errorMessage = "Certains fichiers n'ont pas été saisis";
		}

		if (errorMessage == null) {
			// The loader window opens before the write starts and is disposed together with the
			// dialog once the write ends.
			final JFrame loadingFrame = new JFrame();
			new LoaderAnimation().init(loadingFrame, "Enregistrement de l'image", "Enregistrement en cours");
			loadingFrame.repaint();

			ImageType selectedType = (ImageType) comboBox.getSelectedItem();

			// Copies the model's live list into an array, one path per table row in channel order,
			// so the thread works on a snapshot rather than on the list the table keeps editing.
			Object[] values = ((FileTableModel) table.getModel()).getValues().toArray();
			final String[] fileNames = new String[values.length];
			for (int i = 0; i < values.length; i++) {
				fileNames[i] = (String) values[i];
			}

			// save runs off the event thread so the loader stays responsive. The windows are
			// closed through invokeLater because Swing components should be touched only on the
			// event thread.
			new Thread(new Runnable() {
				public void run() {
					IOException error = null;
					try {
						image.getImage().save(fileNames);
					} catch (IOException e) {
						error = e;
					}
					final IOException failure = error;
					EventQueue.invokeLater(new Runnable() {
						public void run() {
							frame.setEnabled(true);
							fileFrame.dispose();
							loadingFrame.dispose();
							// The image counts as saved only once its files are written.
							if (failure == null)
								handler.elementSaved(image);
							else
								showSaveError(failure);
						}
					});
				}
			}).start();
		} else {
			// On failure the dialog stays open so the user can correct the inputs.
			JOptionPane.showMessageDialog(null, errorMessage, "Paramétres incorrects", JOptionPane.INFORMATION_MESSAGE);
		}
	}

	/**
	 * Tells the user that the files could not be written.
	 */
	static void showSaveError(IOException e) {
		JOptionPane.showMessageDialog(null, "L'image n'a pas pu être enregistrée :\n" + e.getMessage(),
				"Erreur d'enregistrement", JOptionPane.ERROR_MESSAGE);
	}

	/**
	 * Stacks the "Type de fichier" label above the combo box. Selecting a type resizes the table
	 * model to that type's channel names through setChannel, keeping entries already chosen for
	 * rows that remain. The combo box is disabled, so the user cannot change the type from this
	 * dialog.
	 */
	private static Component initTopLeftPanel(JTable table, JComboBox comboBox) {
		JPanel topLeftPanel = new JPanel(new GridBagLayout());
		topLeftPanel.setBorder(BorderFactory.createEtchedBorder());
		GridBagConstraints constraints = new GridBagConstraints();

		constraints.fill = GridBagConstraints.NONE;
        constraints.weighty = 1.0;
        constraints.weightx = .0;
        constraints.gridwidth = GridBagConstraints.REMAINDER;

        constraints.insets = new Insets(10, 10, 10, 10);
		topLeftPanel.add(new JLabel("Type de fichier:"), constraints);

		comboBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				JComboBox comboBoxTmp = (JComboBox) e.getSource();
				String[] channels = ((ImageType) comboBoxTmp.getSelectedItem()).getChannelsName();
				List<String> list = new ArrayList<String>();
				for (String string : channels) {
					list.add(string);
				}
				FileTableModel model = (FileTableModel) table.getModel();
				model.setChannel(list);
			}
		});
		comboBox.setEnabled(false);
		constraints.insets = new Insets(10, 0, 0, 0);
		topLeftPanel.add(comboBox, constraints);

		return topLeftPanel;
	}
}
