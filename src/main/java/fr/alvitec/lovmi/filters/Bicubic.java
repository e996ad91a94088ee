/*
 * Resamples the whole image to a column count the user chooses, using a cubic kernel over a 4x4
 * neighbourhood of source pixels. init shows a WaitableFrame asking for the count and blocks in
 * waitUntilClosed; only the Démarrer button stores the value and sets isGood. start does all the
 * work at once and ignores its region arguments, while applyToPixel and terminate do nothing. The
 * result is then read through getResult.
 */
package fr.alvitec.lovmi.filters;

import fr.alvitec.lovmi.filters.gui.Tools;
import fr.alvitec.lovmi.gui.frames.WaitableFrame;
import fr.alvitec.lovmi.image.Image;
import fr.alvitec.lovmi.image.ImageFactory;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class Bicubic implements Filter {
    private Image org;
    private Image res;
    /**
     * Source width divided by the target column count: a width of 1024 with 512 columns gives 2.0,
     * so each output step moves 2 source pixels.
     */
    private double ratio;
    private int nbColonnes;
    /**
     * Set to true only when Démarrer parses a number, and never set back to false, so once one
     * init has succeeded, later init calls return true.
     */
    private boolean isGood = false;

    /**
     * The field starts at 512. Enter and losing focus only warn about non-numeric text; neither
     * stores the value.
     */
    private JTextField initColumnField() {
        final JTextField f = new JTextField(5);
        f.setText("512");
        f.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                try {
                    Integer.parseInt(f.getText());
                } catch (NumberFormatException exception) {
                    JOptionPane.showMessageDialog(null, f.getText()
                            + " n'est pas un nombre", "Erreur",
                            JOptionPane.ERROR_MESSAGE);
                }
            }
        });
        f.addFocusListener(new FocusListener() {
            @Override
            public void focusGained(FocusEvent arg0) {
            }

            @Override
            public void focusLost(FocusEvent arg0) {
                try {
                    Integer.parseInt(f.getText());
                } catch (NumberFormatException exception) {
                    JOptionPane.showMessageDialog(null, f.getText()
                            + " n'est pas un nombre", "Erreur",
                            JOptionPane.ERROR_MESSAGE);
                }
            }
        });
        return f;
    }

    private JButton initStartButton(final JTextField field,
            final WaitableFrame frame) {
        final JButton button = new JButton("Démarrer");
        // This Tools comes from filters.gui, unlike the fr.alvitec.lovmi.tools.Tools used in start.
        Tools.initIntegerFieldListener(field);
        button.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                try {
                    // nbColonnes and isGood are set before the frame is closed, so both are ready
                    // when waitUntilClosed returns in init. A zero or negative count is refused
                    // like a non-number, since it gives no image.
                    Bicubic.this.nbColonnes = Integer.parseInt(field.getText());
                    if (Bicubic.this.nbColonnes <= 0)
                        throw new NumberFormatException();
                    Bicubic.this.isGood = true;
                    frame.dispose();
                    frame.closed();
                } catch (NumberFormatException exception) {
                    JOptionPane.showMessageDialog(null, field.getText()
                            + " n'est pas un nombre", "Erreur",
                            JOptionPane.ERROR_MESSAGE);
                }
            }
        });
        return button;
    }

    @Override
    public void start(Image in, int xs, int ys, int xe, int ye) {
        org = in;

        // If init was never confirmed, nbColonnes is 0 and this double division gives Infinity.
        ratio = (double) org.getWidth() / (double) nbColonnes;

        // The same ratio is applied to both axes to keep the proportions: a 1024-wide, 768-high
        // source with 512 columns gives ratio 2, so the arguments are 384 and 512.
        res = ImageFactory.createEmptyImage((int) (org.getHeight() / ratio),
                nbColonnes, org.getImageType());

        final int vertical = org.getHeight();
        final int horizontal = org.getWidth();

        // The output width bounds the column index q, and the output height bounds the row index
        // p.
        final int verticalS = res.getWidth();
        final int horizontalS = res.getHeight();
        double i, j, k, l;

        i = j = 0;
        double w1, w2;
        byte[] result;

        // Each channel is resampled on its own, with the row counter i reset for each one.
        for (int c = 0; c < org.getImageType().getNumberOfChannels(); c++) {
            i = 0;
            // k = ligne orig
            k = i * ratio;
            // p is the output row and k = i * ratio is the matching source row. The loop also
            // stops once k + 1 reaches the source height: with ratio 2 and height 768, k runs 0,
            // 2, …, 766.
            for (int p = 0; p < horizontalS && k + 1 < vertical; p++, i++, k = i
                    * ratio) {
                j = 0;
                // l = colonne orig
                l = j * ratio;
                // The same stepping as for rows, applied to columns: q is the output column and l
                // = j * ratio is the source column.
                for (int q = 0; q < verticalS && l + 1 < horizontal; q++, j++, l = j
                        * ratio) {
                    // Truncating gives the top-left anchor; the window then covers y-1..y+2 and
                    // x-1..x+2, which is 16 samples.
                    final int x = (int) l;
                    final int y = (int) k;

                    w1 = w2 = 0.;

                    for (int ycarre = y - 1; ycarre < y + 3; ycarre++) {
                        for (int xcarre = x - 1; xcarre < x + 3; xcarre++) {
                            // The weight depends on the straight-line distance between the sample
                            // and the exact source position. Distance 0 gives weight 1, distance 1
                            // gives 0, 1.5 gives 0.5 * (4 - 12 + 11.25 - 3.375) = -0.0625, and 2
                            // or more gives 0.
                            final double delta = Math
                                    .sqrt((l - xcarre) * (l - xcarre)
                                            + (k - ycarre) * (k - ycarre));
                            final double delta2 = delta * delta;
                            final double delta3 = delta2 * delta;
                            double poids;
                            if (delta < 1)
                                poids = 1 - 2 * delta2 + delta3;
                            else if (delta < 2)
                                poids = 0.5 * (4 - 8 * delta + 5 * delta2 - delta3);
                            else
                                poids = 0;
                            // w1 sums the weights and w2 the weighted samples, so w2 / w1 below
                            // normalises the result without the weights having to add up to 1.
                            w1 += poids;
                            w2 += fr.alvitec.lovmi.tools.Tools
                                    .getDoubleValueFromPixel(org.getPixelValue(
                                            ycarre, xcarre, c), org
                                            .getImageType().getType())
                                    * poids;
                        }
                    }

                    double value = w2 / w1;

                    // Clamps the value into the range of the type: -3.2 becomes 0 for Type_8U, and
                    // 40000 becomes 32767 for Type_16S. Types not listed keep the value unchanged.
                    switch (res.getImageType().getType()) {
                    case Type_8U:
                        if (value > 255)
                            value = 255;
                        else if (value < 0)
                            value = 0;
                        break;
                    case Type_16U:
                        if (value > 256 * 256 - 1)
                            value = 256 * 256 - 1;
                        else if (value < 0)
                            value = 0;
                        break;
                    case Type_32U:
                        if (value > 4294967295d)
                            value = 4294967295d;
                        else if (value < 0)
                            value = 0;
                        break;
                    case Type_16S:
                        if (value > Short.MAX_VALUE)
                            value = Short.MAX_VALUE;
                        else if (value < Short.MIN_VALUE)
                            value = Short.MIN_VALUE;
                        break;
                    }

                    // The value is converted back to raw pixel bits of the result type, which is
                    // the source type.
                    result = fr.alvitec.lovmi.tools.Tools
                            .getPixelFromDoubleValue(value, res.getImageType()
                                    .getType());
                    res.setPixelValue(result, p, q, c);
                }
            }
        }
    }

    @Override
    public void applyToPixel(int x, int y) {
    }

    @Override
    public void terminate() {
    }

    @Override
    public Image getResult() {
        return res;
    }

    @Override
    public boolean produceResult() {
        return true;
    }

    @Override
    public boolean canApply(Image image) {
        // Accepts any image, whatever its type or number of channels.
        return true;
    }

    @Override
    public boolean init() {
        final JTextField field = initColumnField();
        WaitableFrame frame = new WaitableFrame();
        // Creation du JPANEL
        JPanel panel = new JPanel();
        // Row 0 holds the label and the field; row 1 holds the button spanning both columns.
        panel.setLayout(new GridBagLayout());
        GridBagConstraints constraints = new GridBagConstraints();

        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.gridx = 0;
        constraints.gridy = 0;
        panel.add(new JLabel("Nombre de colonnes: "), constraints);

        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.gridx = 1;
        constraints.gridy = 0;
        panel.add(field, constraints);

        constraints.gridwidth = 2;
        constraints.gridheight = 1;
        constraints.gridx = 0;
        constraints.gridy = 1;
        panel.add(initStartButton(field, frame), constraints);

        frame.setContentPane(panel);
        frame.setTitle("Bicubic");
        frame.setSize(220, 100);
        frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        frame.setResizable(true);
        frame.setLocationRelativeTo(null);
        frame.setVisible(true);

        // Blocks the caller until the frame is closed. It returns isGood, which stays false unless
        // Démarrer parsed a positive number.
        frame.waitUntilClosed();
        return isGood;
    }
}
