/*
 * Reduces an image by block convolution: a Swing dialog lets the user pick a preset kernel, set
 * its size, edit its coefficients in a table, and set an offset and a gain, and the start button
 * copies these values into this filter's fields. start then allocates a result image with one
 * pixel per h×w block of the region. applyToPixel acts only at block corners, where it weights the
 * block by the flattened kernel, scales by the gain, adds the offset and clamps to the pixel
 * type's range. Kernel coefficients, gain and offset live in static fields of the nested
 * ConvolutionMatrix enum, which every preset and the table model share. init must have ended
 * through the start button before start is called, because w and h are zero until then and start
 * divides by them.
 */
package fr.alvitec.lovmi.filters;

import fr.alvitec.lovmi.gui.frames.WaitableFrame;
import fr.alvitec.lovmi.image.Image;
import fr.alvitec.lovmi.image.ImageFactory;
import fr.alvitec.lovmi.tools.Tools;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.WindowConstants;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

public class ReduceConvolution implements Filter {

	/**
	 * w and h are the kernel width and height taken from the text fields, and they are also the
	 * block size of the reduction; start sets xoffset and yoffset to the region's first line and
	 * column, and applyToPixel counts the blocks and the output coordinates from them.
	 */
	private Image result;
	private Image origine;
	private int w, h, xoffset, yoffset;

	/**
	 * Flattened kernel from ConvolutionMatrix.toLine, indexed in applyToPixel as j + i * w.
	 */
	private int[] coefs;
	/**
	 * Offset added to, and gain applied to, each weighted block sum; the start button parses both
	 * from the text fields, not from the enum's static values.
	 */
	private int offs;
	private double gains;

	JTextField offset;
	/**
	 * Only the start button sets this to true, and init returns it, so closing the window any
	 * other way leaves it false.
	 */
	private boolean closeNormally;
	/**
	 * Once set, initMatrixInitialisatorPanel rebinds this table instead of building a new one.
	 */
	private JTable matrixTable;
	private WaitableFrame mainFrame;
	private ConvolutionMatrix currentConvolutionMatrix;
	private JTextField height;
	private JTextField width;

	/**
	 * The offset field is built at construction, while init builds every other widget.
	 */
	public ReduceConvolution() {
		offset = initOffsetArea();
	}

	@Override
	public boolean init() {
		mainFrame = new WaitableFrame();
		mainFrame.setTitle("Initialisation du filtre de convolution");

		// The first preset is filled as 3x3 so the shared static matrix exists before the table
		// model reads matrix[0].length.
		ConvolutionMatrix[] matrixs = ConvolutionMatrix.values();
		if (matrixs.length > 0) {
			currentConvolutionMatrix = matrixs[0];
			currentConvolutionMatrix.initMatrix(3, 3);
		}

		// The gain field is built before the table model and the size fields because their
		// handlers write to it.
		final JTextField gain = initGainArea();
		// The model reads ConvolutionMatrix.matrix on every call, so after initMatrix swaps the
		// array a structure-changed event is enough to show the new size and values.
		AbstractTableModel tableModel = new AbstractTableModel() {
			private static final long serialVersionUID = 1L;

			@Override
			public int getRowCount() {
				// Rows are kernel lines (the inner index) and columns are kernel columns (the
				// outer index).
				return ConvolutionMatrix.matrix[0].length;
			}

			@Override
			public int getColumnCount() {
				return ConvolutionMatrix.matrix.length;
			}

			@Override
			public String getColumnName(int columnIndex) {
				return null;
			}

			@Override
			public Class<?> getColumnClass(int columnIndex) {
				return Integer.class;
			}

			@Override
			public boolean isCellEditable(int rowIndex, int columnIndex) {
				return true;
			}

			@Override
			public Object getValueAt(int rowIndex, int columnIndex) {

				// The array is indexed [column][line], so the table's row and column are swapped
				// here.
				return ConvolutionMatrix.matrix[columnIndex][rowIndex];
			}

			// After a cell is stored, the gain is recomputed as the mean of all coefficients and
			// shown in the gain field. For example, a 3x3 kernel of ones gives a gain of 1.0.
			@Override
			public void setValueAt(Object value, int rowIndex, int columnIndex) {
				if (!(value instanceof Integer)) {
					JOptionPane.showMessageDialog(null, value + " n'est pas une valeure entière", "Erreur",
							JOptionPane.ERROR_MESSAGE);
				}
				ConvolutionMatrix.matrix[columnIndex][rowIndex] = (Integer) value;
				currentConvolutionMatrix.calculateGain();
				gain.setText(ConvolutionMatrix.gain + "");
				// Firing a structure change as well rebuilds the table's columns after the data
				// refresh.
				this.fireTableDataChanged();
				this.fireTableStructureChanged();
			}
		};
		// Both size fields capture gain and tableModel, and each handler also reads the other
		// field, so both must exist before any event.
		height = initHeightArea(gain, tableModel);
		width = initWitdhArea(gain, tableModel);
		JPanel panel = new JPanel();

		panel.setLayout(new GridBagLayout());
		mainFrame.setContentPane(panel);

		JPanel typeOfMatrix = initTypeOfMatrixPanel(height, width, gain, offset, tableModel);
		JPanel initSizeMatrix = initSizePanel(height, width);
		JPanel sizeOfMatrix = initMatrixPanel(gain, tableModel);
		JPanel initValuesMatrix = initValuePanel(offset, gain);

		// Setting gridwidth to REMAINDER before each add puts every panel on its own row, anchored
		// to the top right with a 3-pixel margin.
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.NORTHEAST;
		gbc.insets = new Insets(3, 3, 3, 3);
		gbc.gridheight = 1;
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;

		gbc.gridwidth = GridBagConstraints.REMAINDER;
		panel.add(typeOfMatrix, gbc);

		gbc.gridwidth = GridBagConstraints.REMAINDER;
		panel.add(initSizeMatrix, gbc);

		gbc.gridwidth = GridBagConstraints.REMAINDER;
		panel.add(sizeOfMatrix, gbc);

		gbc.gridwidth = GridBagConstraints.REMAINDER;
		panel.add(initValuesMatrix, gbc);

		gbc.gridwidth = GridBagConstraints.REMAINDER;
		JButton start = initStartButton(height, width, offset, gain);
		panel.add(start, gbc);

		panel.setBorder(BorderFactory.createEtchedBorder());

		// The frame is packed, centered and shown. init returns only after waitUntilClosed
		// returns, and then it reports whether the start button was used.
		mainFrame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		mainFrame.pack();
		mainFrame.setLocationRelativeTo(null);
		mainFrame.setVisible(true);
		mainFrame.waitUntilClosed();

		return closeNormally;
	}

	/**
	 * Builds the width field, which defaults to 3. The same checks run on Enter and on focus loss:
	 * text that is not a number shows an error and leaves the matrix unchanged, an even width only
	 * warns, and a negative width shows an error but still goes on to initMatrix.
	 */
	private JTextField initWitdhArea(final JTextField gain, final TableModel tableModel) {

		final JTextField width = new JTextField(2);
		width.setText(3 + "");
		width.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent arg0) {

				int w = 0;
				try {
					w = Integer.parseInt(width.getText());
				} catch (NumberFormatException e) {
					JOptionPane.showMessageDialog(width, width.getText() + " n'est pas un nombre", "Erreur",
							JOptionPane.ERROR_MESSAGE);
					return;
				}
				if (w % 2 == 0) {
					JOptionPane
							.showMessageDialog(
									width,
									width.getText()
											+ " n'est pas un nombre impair.\nLa matrice de convolution doit être de préférence de largeur impaire",
									"Attention", JOptionPane.WARNING_MESSAGE);
				}
				if (w < 0) {
					JOptionPane.showMessageDialog(width, "Une matrice de taille négative n'existe pas !", "Erreur",
							JOptionPane.ERROR_MESSAGE);
				}
				// initMatrix refills the current preset at the new size and resets the static gain
				// and offset, but the gain and offset text fields keep their old text.
				currentConvolutionMatrix.initMatrix(Integer.parseInt(height.getText()), Integer.parseInt(width.getText()));

				initMatrixInitialisatorPanel(currentConvolutionMatrix, gain, tableModel);
				((AbstractTableModel) tableModel).fireTableStructureChanged();
				// Repacking resizes the frame so that a table with a new number of rows or columns
				// fits.
				mainFrame.pack();

			}
		});
		width.addFocusListener(new FocusListener() {

			@Override
			public void focusGained(FocusEvent arg0) {
			}

			@Override
			public void focusLost(FocusEvent arg0) {
				int w = 0;
				try {
					w = Integer.parseInt(width.getText());
				} catch (NumberFormatException e) {
					JOptionPane.showMessageDialog(width, width.getText() + " n'est pas un nombre", "Erreur",
							JOptionPane.ERROR_MESSAGE);
					return;
				}
				if (w % 2 == 0) {
					JOptionPane
							.showMessageDialog(
									width,
									width.getText()
											+ " n'est pas un nombre impair.\nLa matrice de convolution doit être de préférence de largeur impaire",
									"Attention", JOptionPane.WARNING_MESSAGE);
				}
				if (w < 0) {
					JOptionPane.showMessageDialog(width, "Une matrice de taille négative n'existe pas !", "Erreur",
							JOptionPane.ERROR_MESSAGE);
				}
				currentConvolutionMatrix.initMatrix(Integer.parseInt(height.getText()), Integer.parseInt(width.getText()));

				initMatrixInitialisatorPanel(currentConvolutionMatrix, gain, tableModel);
				((AbstractTableModel) tableModel).fireTableStructureChanged();
				mainFrame.pack();

			}
		});
		return width;
	}

	/**
	 * Mirrors the width field. It passes the parsed h straight to initMatrix but parses the width
	 * field again.
	 */
	private JTextField initHeightArea(final JTextField gain, final TableModel tableModel) {

		final JTextField height = new JTextField(2);
		height.setText(3 + "");
		height.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent arg0) {

				int h = 0;
				try {
					h = Integer.parseInt(height.getText());

				} catch (NumberFormatException e) {
					JOptionPane.showMessageDialog(height, height.getText() + " n'est pas un nombre", "Erreur",
							JOptionPane.ERROR_MESSAGE);
					return;
				}
				if (h % 2 == 0) {
					JOptionPane
							.showMessageDialog(
									height,
									height.getText()
											+ " n'est pas un nombre impair.\nLa matrice de convolution doit être de préférence de hauteur impaire",
									"Attention", JOptionPane.WARNING_MESSAGE);
				}
				if (h < 0) {
					JOptionPane.showMessageDialog(height, "Une matrice de taille négative n'existe pas !", "Erreur",
							JOptionPane.ERROR_MESSAGE);
				}
				currentConvolutionMatrix.initMatrix(h, Integer.parseInt(width.getText()));

				initMatrixInitialisatorPanel(currentConvolutionMatrix, gain, tableModel);
				((AbstractTableModel) tableModel).fireTableStructureChanged();
				mainFrame.pack();

			}
		});
		height.addFocusListener(new FocusListener() {

			@Override
			public void focusGained(FocusEvent arg0) {
			}

			@Override
			public void focusLost(FocusEvent arg0) {
				int h = 0;
				try {
					h = Integer.parseInt(height.getText());
				} catch (NumberFormatException e) {
					JOptionPane.showMessageDialog(height, height.getText() + " n'est pas un nombre", "Erreur",
							JOptionPane.ERROR_MESSAGE);
					return;
				}
				if (h % 2 == 0) {
					JOptionPane
							.showMessageDialog(
									height,
									height.getText()
											+ " n'est pas un nombre impair.\nLa matrice de convolution doit être de préférence de hauteur impaire",
									"Attention", JOptionPane.WARNING_MESSAGE);
				}
				if (h < 0) {
					JOptionPane.showMessageDialog(height, "Une matrice de taille négative n'existe pas !", "Erreur",
							JOptionPane.ERROR_MESSAGE);
				}
				currentConvolutionMatrix.initMatrix(h, Integer.parseInt(width.getText()));

				initMatrixInitialisatorPanel(currentConvolutionMatrix, gain, tableModel);
				((AbstractTableModel) tableModel).fireTableStructureChanged();
				mainFrame.pack();

			}
		});
		return height;
	}

	/**
	 * The gain field starts at "3". Enter only checks that the text parses as a double; the start
	 * button reads the value later.
	 */
	private JTextField initGainArea() {
		final JTextField gain = new JTextField(20);
		gain.setText(3 + "");
		gain.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent arg0) {
				double g = 0;
				try {
					g = Double.parseDouble(gain.getText());
				} catch (NumberFormatException e) {
					JOptionPane.showMessageDialog(gain, gain.getText() + " n'est pas un nombre", "Erreur",
							JOptionPane.ERROR_MESSAGE);
					return;
				}
			}
		});
		return gain;
	}

	/**
	 * The offset field starts at "3", and Enter only checks that the text is an integer. The local
	 * offs shadows the field and is discarded.
	 */
	private JTextField initOffsetArea() {
		final JTextField offset = new JTextField(2);
		offset.setText(3 + "");
		offset.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent arg0) {
				int offs = 0;
				try {
					offs = Integer.parseInt(offset.getText());
				} catch (NumberFormatException e) {
					JOptionPane.showMessageDialog(offset, offset.getText() + " n'est pas un nombre", "Erreur",
							JOptionPane.ERROR_MESSAGE);
					return;
				}
			}
		});
		return offset;
	}

	/**
	 * Lists every preset. Selecting one makes it current and refills the shared matrix from the
	 * size fields.
	 */
	private JComboBox initComboMatrix(final JTextField height, final JTextField width, final JTextField gain,
			final JTextField offset, final TableModel tableModel) {

		final JComboBox combo = new JComboBox();

		final ConvolutionMatrix[] comboLabel = ConvolutionMatrix.values();

		for (ConvolutionMatrix matrix : comboLabel) {
			combo.addItem(matrix);
		}

		combo.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent arg0) {
				ConvolutionMatrix choice = ((ConvolutionMatrix) combo.getSelectedItem());
				if (choice == null)
					return;
				currentConvolutionMatrix = choice;
				System.out.println(choice.name);

				// If a size is not a number or is negative, the preset falls back to 3x3, the
				// static gain and offset are copied into the text fields, the table is refreshed,
				// and the handler returns.
				int h = 0;
				try {
					h = Integer.parseInt(height.getText());
				} catch (NumberFormatException e) {
					JOptionPane.showMessageDialog(height, height.getText() + " n'est pas un nombre", "Erreur",
							JOptionPane.ERROR_MESSAGE);
					choice.initMatrix(3, 3);

					gain.setText(ConvolutionMatrix.gain + "");
					offset.setText(ConvolutionMatrix.offset + "");
					matrixTable = initMatrixInitialisatorPanel(choice, gain, tableModel);
					((AbstractTableModel) tableModel).fireTableStructureChanged();
					return;
				}
				int w = 0;
				try {
					w = Integer.parseInt(width.getText());
				} catch (NumberFormatException e) {
					JOptionPane.showMessageDialog(width, width.getText() + " n'est pas un nombre", "Erreur",
							JOptionPane.ERROR_MESSAGE);
					choice.initMatrix(3, 3);

					gain.setText(ConvolutionMatrix.gain + "");
					offset.setText(ConvolutionMatrix.offset + "");
					matrixTable = initMatrixInitialisatorPanel(choice, gain, tableModel);
					((AbstractTableModel) tableModel).fireTableStructureChanged();
					return;
				}
				// Even sizes only warn; the chosen size is still applied.
				if (w % 2 == 0) {
					JOptionPane
							.showMessageDialog(
									width,
									w + " n'est pas un nombre impair.\nLa matrice de convolution doit être de préférence de largeur impaire",
									"Attention", JOptionPane.WARNING_MESSAGE);
				}
				if (w < 0) {
					JOptionPane.showMessageDialog(width, "Une matrice de taille négative n'existe pas !", "Erreur",
							JOptionPane.ERROR_MESSAGE);
					choice.initMatrix(3, 3);

					gain.setText(ConvolutionMatrix.gain + "");
					offset.setText(ConvolutionMatrix.offset + "");
					matrixTable = initMatrixInitialisatorPanel(choice, gain, tableModel);
					((AbstractTableModel) tableModel).fireTableStructureChanged();
					return;
				}

				if (h % 2 == 0) {
					JOptionPane
							.showMessageDialog(
									height,
									h + " n'est pas un nombre impair.\nLa matrice de convolution doit être de préférence de largeur impaire",
									"Attention", JOptionPane.WARNING_MESSAGE);

				}
				if (h < 0) {
					JOptionPane.showMessageDialog(height, "Une matrice de taille négative n'existe pas !", "Erreur",
							JOptionPane.ERROR_MESSAGE);
					choice.initMatrix(3, 3);

					gain.setText(ConvolutionMatrix.gain + "");
					offset.setText(ConvolutionMatrix.offset + "");
					matrixTable = initMatrixInitialisatorPanel(choice, gain, tableModel);
					((AbstractTableModel) tableModel).fireTableStructureChanged();
					return;
				}
				// On the normal path the preset is filled at h lines by w columns.
				choice.initMatrix(h, w);

				matrixTable = initMatrixInitialisatorPanel(choice, gain, tableModel);
				// This keeps the text fields in step with the preset. For example, Moyenne at 3x5
				// sets the gain field to 1/15 ≈ 0.0667 and the offset field to 0.
				gain.setText(ConvolutionMatrix.gain + "");
				offset.setText(ConvolutionMatrix.offset + "");
				((AbstractTableModel) tableModel).fireTableStructureChanged();
			}

		});

		return combo;
	}

	@SuppressWarnings("unused")
	private JTextField initFieldOfMatrixInitialisator(int row, int column) {
		final JTextField field = new JTextField(3);
		field.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent arg0) {

				try {
					Integer.parseInt(field.getText());
				} catch (NumberFormatException e) {
					JOptionPane.showMessageDialog(field, "[" + row + "," + column + "] = " + field.getText()
							+ " n'est pas un nombre", "Erreur", JOptionPane.ERROR_MESSAGE);
					return;
				}

			}
		});
		return field;
	}

	/**
	 * If a table is already stored, it is rebound to the model and refreshed. Otherwise a new
	 * JTable over the model is returned without being stored in matrixTable.
	 */
	private JTable initMatrixInitialisatorPanel(ConvolutionMatrix choice, JTextField gain, TableModel tableModel) {
		if (matrixTable != null) {

			matrixTable.setModel(tableModel);
			((AbstractTableModel) tableModel).fireTableStructureChanged();
			return matrixTable;
		}

		return new JTable(tableModel);
	}

	/**
	 * Kernel presets. Each constant's initMatrix writes the shared static matrix (indexed
	 * [column][line]), gain and offset, so these always reflect whichever preset ran last.
	 */
	public enum ConvolutionMatrix {

		/**
		 * Values double toward the middle and halve after it, along each column and across
		 * columns. At 3x3 the columns are 1,2,1 / 2,4,2 / 1,2,1, which sum to 16, so the gain is
		 * 1/16.
		 */
		Gauss("Gauss") {
			@Override
			public void initMatrix(int lines, int columns) {
				int[][] line = new int[columns][lines];
				int valWidth = 1;
				int sum = 0;
				for (int x = 0; x < columns; x++) {
					int valHeight = valWidth;
					for (int y = 0; y < lines; y++) {
						line[x][y] = valHeight;
						sum += valHeight;
						// lines / 2 is the turning point. For odd sizes the values rise up to the
						// middle entry and fall symmetrically after it.
						if (y < lines / 2) {
							valHeight *= 2;
						} else {
							valHeight /= 2;
						}
					}
					if (x < columns / 2) {
						valWidth *= 2;
					} else {
						valWidth /= 2;
					}
				}
				matrix = line;
				offset = 0;
				// The gain is the inverse of the coefficient sum, so a uniform image keeps its
				// level: 16 × 100 × 1/16 = 100.
				gain = (1.0) / sum;

			}
		},
		/**
		 * Fills the matrix with ones and sets the gain to the inverse of the cell count, for
		 * example 1/9 at 3x3.
		 */
		Moyenne(
				"Moyenne") {
			@Override
			public void initMatrix(int lines, int columns) {
				matrix = new int[columns][lines];
				for (int x = 0; x < columns; x++) {
					for (int y = 0; y < lines; y++) {

						matrix[x][y] = 1;
					}
				}
				offset = 0;
				gain = (1.0) / (lines * columns);
			}
		},
		/**
		 * Fills the matrix with zeros, sets the gain to 0 and the offset to 0, for coefficients
		 * typed in by hand. The combo box shows enum constant names, not this label.
		 */
		Personnalisé(
				"Vide") {
			@Override
			public void initMatrix(int lines, int columns) {
				matrix = new int[columns][lines];
				for (int x = 0; x < columns; x++) {
					for (int y = 0; y < lines; y++) {
						matrix[x][y] = 0;
					}
				}
				offset = 0;
				gain = 0;

			}
		};

		/**
		 * A single array shared by all constants, never one per preset.
		 */
		private static int[][] matrix;
		private String name;

		/**
		 * Sets the gain to the mean of all coefficients, that is, their sum divided by columns ×
		 * lines.
		 */
		public void calculateGain() {
			gain = 0;
			for (int x = 0; x < matrix.length; x++) {
				for (int y = 0; y < matrix[0].length; y++) {

					gain += matrix[x][y];
				}
			}
			gain *= (1.0) / (matrix.length * matrix[0].length);

		}

		public int[][] getMatrix() {

			return matrix;
		}

		public static double gain;

		public static int offset;

		ConvolutionMatrix(String name) {
			this.name = name;
		}

		/**
		 * Replaces the shared matrix with a new columns × lines array and sets the static gain and
		 * offset for this preset.
		 */
		abstract void initMatrix(int lines, int columns);

		public String getName() {
			return name;
		}

		/**
		 * Flattens the matrix line by line, so that entry [x][y] goes to index y * matrix.length + x,
		 * as applyToPixel reads it. In a 3x3 matrix, entry [1][2] lands at index 7. Returns null when no matrix has been built yet.
		 */
		public int[] toLine() {
			if (matrix != null) {
				int[] line = new int[matrix.length * matrix[0].length];
				System.err.println("MATRIX : " + matrix.length + " " + matrix[0].length);
				for (int y = 0; y < matrix[0].length; y++) {
					for (int x = 0; x < matrix.length; x++) {
						line[y * matrix.length + x] = matrix[x][y];
					}
				}
				return line;
			} else {
				return null;
			}
		}
	}

	private JPanel initTypeOfMatrixPanel(JTextField height, JTextField width, JTextField gain, JTextField offset,
			TableModel tableModel) {
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
		panel.add(new JLabel("Type de matrice"));
		panel.add(initComboMatrix(height, width, gain, offset, tableModel));

		return panel;
	}

	/**
	 * Stacks the width row above the height row in a vertical box.
	 */
	private JPanel initSizePanel(JTextField height, JTextField width) {
		JPanel panel = new JPanel();

		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
		JPanel panel1 = new JPanel();

		panel1.setLayout(new BoxLayout(panel1, BoxLayout.X_AXIS));
		JPanel panel2 = new JPanel();

		panel2.setLayout(new BoxLayout(panel2, BoxLayout.Y_AXIS));

		panel.add(new JLabel("Hauteur"));
		panel.add(height);

		panel1.add(new JLabel("Largeur"));
		panel1.add(width);

		panel2.add(panel1);
		panel2.add(panel);
		return panel2;
	}

	/**
	 * Stacks the offset row above the gain row.
	 */
	private JPanel initValuePanel(JTextField offset, JTextField gain) {
		JPanel panel = new JPanel();

		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));

		JPanel panel1 = new JPanel();

		panel1.setLayout(new BoxLayout(panel1, BoxLayout.X_AXIS));
		JPanel panel2 = new JPanel();

		panel2.setLayout(new BoxLayout(panel2, BoxLayout.Y_AXIS));
		panel.add(new JLabel("Offset"));
		panel.add(offset);

		panel1.add(new JLabel("Gain"));
		panel1.add(gain);

		panel2.add(panel);
		panel2.add(panel1);

		return panel2;
	}

	/**
	 * Wraps the kernel table in a bordered panel. The table draws its values from the shared
	 * static matrix through the model.
	 */
	private JPanel initMatrixPanel(JTextField gain, TableModel tableModel) {
		JPanel panel = new JPanel();
		JTable matrixTab = initMatrixInitialisatorPanel(currentConvolutionMatrix, gain, tableModel);
		panel.add(matrixTab);
		panel.setBorder(BorderFactory.createEtchedBorder());
		return panel;
	}

	/**
	 * The button copies the dialog's values into this filter's fields, so start and applyToPixel
	 * depend on it.
	 */
	private JButton initStartButton(final JTextField height, final JTextField width, final JTextField offset,
			final JTextField gain) {
		JButton bouton = new JButton("Démarrer");
		bouton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent arg0) {

				w = Integer.parseInt(width.getText());
				h = Integer.parseInt(height.getText());

				// This array is replaced on the next line by toLine's result, whose length follows
				// the matrix's own size.
				coefs = new int[w * h];

				coefs = currentConvolutionMatrix.toLine();

				offs = Integer.parseInt(offset.getText());
				gains = Double.parseDouble(gain.getText());
				// The flag is set before the frame is closed, so init sees true once its wait
				// ends.
				closeNormally = true;
				mainFrame.closed();
				mainFrame.dispose();
			}
		});
		return bouton;
	}

	/**
	 * The output has one pixel per block; integer division drops partial blocks. For example, a
	 * 300 by 300 region with a 3x3 kernel gives 100 by 100.
	 */
	@Override
	public void start(Image origine, int px, int py, int sx, int sy) {
		this.origine = origine;

		yoffset = py;
		xoffset = px;
		result = ImageFactory.createEmptyImage((sx - px) / h, (sy - py) / w, this.origine.getImageType());
		System.out.println("start");
		System.out.printf("oula %d  %d :", sx - px, sy - py);
		System.out.printf("oula %d  :", (sx - px) / 3);
		System.out.println(w + "  " + h);

	}

	@Override
	public void applyToPixel(int y, int x) {

		// only the top-left pixel of each h x w block produces an output pixel
		if ((x - yoffset) % w != 0)
			return;
		// With w = h = 3, only pixels whose distances from the region start are both multiples of
		// 3 do any work, for example (0,0), (0,3) or (6,9) in a region starting at (0,0).
		if ((y - xoffset) % h != 0)
			return;
		// Each channel is convolved on its own with the same kernel, gain and offset.
		for (int channel = 0; channel < origine.getNumberOfChannels(); ++channel) {
			double sum = 0;
			for (int i = 0; i < h; ++i) {
				for (int j = 0; j < w; ++j) {
					// Each source value is converted to a double for its pixel type, multiplied by
					// its coefficient and added to the block sum.
					sum += coefs[j + i * w] * Tools.getDoubleValueFromPixel(origine.getPixelValue(y + i, x + j, channel),
							origine.getImageType().getType());

				}
			}

			// The gain scales the sum before the offset is added. With a 3x3 kernel of ones, a
			// gain of 1/9 and an offset of 0, the output is the block mean.
			sum = sum * gains + offs;
			// The result is clamped to the output type's range, so a sum above the maximum is
			// stored as the maximum.
			if (sum < result.getImageType().getType().getMinValOfType()) {
				sum = result.getImageType().getType().getMinValOfType();

			} else if (sum > result.getImageType().getType().getMaxValOfType()) {
				sum = result.getImageType().getType().getMaxValOfType();
			}
			// Dividing the distance from the region start by the block size gives the output
			// position. With w = h = 3 and a region starting at (0,0), source pixel (6,9) writes
			// output (2,3).
			result.setPixelValue(Tools.getPixelFromDoubleValue(sum, result.getImageType().getType()), (y - xoffset) / h, (x
					- yoffset) / w, channel);

		}
	}

	@Override
	public void terminate() {
	}

	@Override
	public Image getResult() {

		return result;
	}

	/**
	 * The filter always produces a result image, and canApply accepts any image.
	 */
	@Override
	public boolean produceResult() {

		return true;
	}

	@Override
	public boolean canApply(Image o) {
		return true;
	}

}
