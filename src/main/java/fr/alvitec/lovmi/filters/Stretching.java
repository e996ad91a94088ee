/*
 * Stretches pixel values linearly so that the input interval from a to b spans the full value
 * range of the image's sample type, clamping anything that lands outside that range. The stretched
 * values go into a new image that covers only the selected rectangle. init shows a dialog that
 * reads a and b and blocks until it closes. start then allocates the result and builds the
 * mapping, applyToPixel maps each channel of one pixel, and getResult hands back the new image.
 * For sample types of at most two bytes the mapping is precomputed into a lookup table, while
 * wider types evaluate the formula for each value.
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

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

public class Stretching implements Filter {

    private boolean closeNormally;
    private double a;
    private double b;
    private Image image;
    private Image res;
    private int columnS;
    private int lineS;
    private int columnE;
    private int lineE;
    private double[] lut;
    private double maxval;
    private double minval;
    private double coef;
    private double ordo;
    private boolean useLut;
    private int lutSize;
    
    /**
     * Builds the map v' = coef*v + ordo, which sends a to the type minimum and b to the type
     * maximum. For example, with a range of 0..255, a=50 and b=100, coef = 255/50 = 5.1 and ordo =
     * -255. Then 50 maps to 0, 100 maps to 255, and 120 gives 357, which is clamped to 255.
     */
    private void initLut()
    {
        maxval =  image.getImageType().getType().getMaxValOfType();
        minval =  image.getImageType().getType().getMinValOfType();
        coef = (maxval-minval)/(b-a);
        ordo = minval-coef*a;
        
        // A table needs one entry per representable value: 256 for one byte and 65536 for two.
        // Wider types skip the table, and applyToPixel computes the formula directly.
        if(image.getImageType().getType().getNbByte() > 2)
        {
            useLut = false;
            lut = null;
        }
        else
        {
            useLut = true;
            lutSize = (int) (maxval-minval)+1;
            lut = new double[lutSize];
            // Each integer from the minimum to the maximum gets an entry, stored at i minus
            // minval, so a negative type minimum still starts at index 0.
            for(int i = (int) minval ;i <= (int) maxval; i++)
            {
                if(coef*i+ordo < minval)
                {
                    lut[i-(int) minval] = minval;
                }
                else
                {
                    if(coef*i+ordo > maxval)
                    {
                         lut[i-(int) minval] = maxval;
                    }
                    else
                    {
                         lut[i-(int) minval] = (coef*i+ordo);
                    }
                }
            }
        }
        
    }
    
	/**
	 * Takes the interval bounds directly, without going through the dialog in init.
	 */
	public Stretching(double a, double b)
    {
        this.a = a;
        this.b = b;
    }
	
	/**
	 * Leaves a and b at 0 until init reads them from the dialog.
	 */
	public Stretching()
	{
		
	}
	
	
	@Override
	public void start(Image image, int lineS, int columnS, int lineE, int columnE) {
		this.image = image;
		// The result is only as large as the selected region, end minus start in each direction,
		// and applyToPixel shifts coordinates by the start offsets to fit it.
		res = ImageFactory.createEmptyImage(lineE-lineS, columnE-columnS, this.image.getImageType()); 
		this.columnS = columnS;
        this.lineS = lineS;
        this.columnE = columnE;
        this.lineE = lineE;
        // Must come after the image is stored, because the mapping depends on the image's sample
        // type.
        initLut();
	}

	@Override
	public void applyToPixel(int line, int column) 
	{
		if ((line < lineS) && (line > lineE))
		{
			return;
		}
		
		if ((column < columnS) && (column > columnE))
		{
			return;
		}
					
		double doubleValueFromPixel;
		// Every channel goes through the same mapping independently.
		for(int k=0; k < this.image.getNumberOfChannels(); k++)
		{
			byte[] pixelValue = this.image.getPixelValue(line, column, k);
			doubleValueFromPixel = Tools.getDoubleValueFromPixel(pixelValue, this.image.getImageType().getType());

			double value;
			if (useLut)
			{
			    // The table index is the value minus minval, matching the layout built in initLut,
			    // and any fractional part is truncated by the cast.
			    value = lut[(int) (doubleValueFromPixel-minval)];
			}
			else
			{
			    // The same clamping as in initLut, applied to each value for types too wide for a
			    // table.
			    if(coef*doubleValueFromPixel+ordo < minval)
                {
                    value = minval;
                    
                }
                else
                {
                    if(coef*doubleValueFromPixel+ordo > maxval)
                    {
                        value = maxval;
                    }
                    else
                    {
                        value = (coef*doubleValueFromPixel+ordo);
                    }
                }
			}
			
			// The result shares the source's image type, so the value is encoded back into bytes
			// of that same type.
			byte[] values = Tools.getPixelFromDoubleValue(value, this.res.getImageType().getType());
			// Stores the value relative to the region's top-left corner, matching the size given
			// to the result in start.
			res.setPixelValue(values, line-lineS, column-columnS, k);
		}
		
		
	}

	/**
	 * Nothing is held that needs releasing after the last pixel.
	 */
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
	public boolean canApply(Image image)
	{
		return true;
	}

	
	/**
	 * Creates the field for A, starting at "0". Pressing Enter and losing focus both only check
	 * that the text parses as a double and show an error dialog if it does not. The text is left
	 * as typed, and nothing is stored here.
	 */
	private JTextField initAField()
	{
		final JTextField f = new JTextField(5);
		f.setText("0");
		
		f.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e) 
			{
				try
				{
					Double.parseDouble(f.getText());
				}
				catch(NumberFormatException ece)
				{
			        JOptionPane.showMessageDialog(null, f.getText()+" n'est pas un nombre", "Erreur", JOptionPane.ERROR_MESSAGE);
				}
				
			}
		
		});
			
		f.addFocusListener(new FocusListener(){

			@Override
			public void focusGained(FocusEvent event) {}

			@Override
			public void focusLost(FocusEvent event) 
			{
				try
				{
					Double.parseDouble(f.getText());
				}
				catch(NumberFormatException ece)
				{
					JOptionPane.showMessageDialog(null, f.getText()+" n'est pas un nombre", "Erreur", JOptionPane.ERROR_MESSAGE);
				}
			}
		
		});
		return f;
	}
	
	/**
	 * Creates the field for B, with the same parse-only check on Enter and on focus loss as the
	 * field for A.
	 */
	private JTextField initBField()
	{
		final JTextField f = new JTextField(5);
		f.setText("0");
		
		f.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e) 
			{
				try
				{
					Double.parseDouble(f.getText());
				}
				catch(NumberFormatException ece)
				{
			        JOptionPane.showMessageDialog(null, f.getText()+" n'est pas un nombre", "Erreur", JOptionPane.ERROR_MESSAGE);
				}
				
			}
		
		});
			
		f.addFocusListener(new FocusListener(){

			@Override
			public void focusGained(FocusEvent event) {}

			@Override
			public void focusLost(FocusEvent event) 
			{
				try
				{
					Double.parseDouble(f.getText());
				}
				catch(NumberFormatException ece)
				{
					JOptionPane.showMessageDialog(null, f.getText()+" n'est pas un nombre", "Erreur", JOptionPane.ERROR_MESSAGE);
				}
			}
		
		});
		return f;
	}
	
	/**
	 * The start button parses both fields into a and b. If either text does not parse, the
	 * NumberFormatException leaves the frame open and closeNormally unchanged.
	 */
	private JButton initStartButton(final JTextField a,final JTextField b, final WaitableFrame frame)
	{
		JButton button = new JButton("Démarrer");
		
		button.addActionListener(new ActionListener(){

			@Override
			public void actionPerformed(ActionEvent event) {
				Stretching.this.a = Double.parseDouble(a.getText());
				Stretching.this.b = Double.parseDouble(b.getText());
				// The flag is set before closed() is called, so the init call waiting on the frame
				// returns true.
				closeNormally = true;
				frame.dispose();
				frame.closed();
			}
		
		});
		
		return button;
	}

	@Override
	public boolean init() {
		
		JLabel labelA= new JLabel("A ");
		JTextField fA = initAField();
		JLabel labelB= new JLabel("B ");
		JTextField fB = initBField();
		
		WaitableFrame frame = new WaitableFrame();
		frame.setTitle("Stretching Manuel");
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		frame.setLayout(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.gridheight = 1;
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		Insets borderPanelInsets = new Insets(2, 2, 2, 2);
		gbc.insets = borderPanelInsets;
		gbc.gridwidth = 1;
		frame.getContentPane().add(labelA, gbc);
		// REMAINDER ends the current grid row, so label A and its field form one row, label B and
		// its field form the next, and the button sits alone on a last row at the bottom right.
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		frame.getContentPane().add(fA, gbc);
		gbc.gridwidth = GridBagConstraints.RELATIVE;
		frame.getContentPane().add(labelB, gbc);
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		frame.getContentPane().add(fB, gbc);
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.anchor = GridBagConstraints.SOUTHEAST;
		frame.getContentPane().add(initStartButton(fA, fB, frame), gbc);
		frame.pack();
		frame.setLocationRelativeTo(null);
		frame.setVisible(true); 
		frame.waitUntilClosed();
		
		return this.closeNormally;   
    }

}
