/*
 * Filter that turns a complex SLC_16S image into an Amplitude_16U image. For each pixel it reads
 * channel 0 as the real part and channel 1 as the imaginary part, then stores sqrt(re² + im²) in
 * channel 0 of the result. start must run before applyToPixel because it allocates the result and
 * records the region bounds. The result is written at x, y less the region start.
 */
package fr.alvitec.lovmi.filters;

import fr.alvitec.lovmi.image.Image;
import fr.alvitec.lovmi.image.ImageFactory;
import fr.alvitec.lovmi.tools.Tools;
import fr.alvitec.lovmi.types.ImageType;
import fr.alvitec.lovmi.types.Type;

public class Amplitude implements Filter {

    private Image in;
    private Image res;
    private int xs, ys, xe, ye;

    @Override
    public void start(Image in, int xs, int ys, int xe, int ye) {
        this.in = in;
        // The result is sized from the region, (xe - xs) by (ye - ys), with its own 16-bit
        // unsigned type whatever the input type is.
        this.res = ImageFactory.createEmptyImage(xe - xs, ye - ys,
                ImageType.Amplitude_16U);
        this.xs = xs;
        this.ys = ys;
        this.xe = xe;
        this.ye = ye;
    }

    @Override
    public void applyToPixel(int x, int y) {
        if (!(x < xs && x > xe || y < ys && y > ye)) {
            final Type t = in.getImageType().getType();
            final double re = Tools.getDoubleValueFromPixel(
                    in.getPixelValue(x, y, 0), t);
            final double im = Tools.getDoubleValueFromPixel(
                    in.getPixelValue(x, y, 1), t);
            // For example, re = 3 and im = 4 give 5, which is then converted to the 16-bit
            // unsigned pixel encoding.
            final double racine = Math.sqrt(re * re + im * im);
            final byte[] pixel = Tools.getPixelFromDoubleValue(racine, res
                    .getImageType().getType());
            this.res.setPixelValue(pixel, x - xs, y - ys, 0);
        }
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
        // Only the SLC_16S enum constant is accepted, compared by identity.
        if (image.getImageType() == ImageType.SLC_16S) {
            return true;
        }
        return false;
    }

    @Override
    public boolean init() {
        return true;
    }
}
