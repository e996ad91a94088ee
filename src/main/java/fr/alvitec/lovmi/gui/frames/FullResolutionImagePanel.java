/*
 * Renders a 512 by 512 region of an Image into a BufferedImage and paints it at the panel's
 * top-left corner. computeImage asks the image for three bytes per pixel over that region and
 * copies them into the raster with their order reversed. It then requests a repaint. The
 * constructor shows the region starting at the origin.
 */
package fr.alvitec.lovmi.gui.frames;

import fr.alvitec.lovmi.image.Image;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;
import java.awt.image.WritableRaster;

import javax.swing.JPanel;

/**
 * JPanel contenant l'image en pleine resolution
 *
 */

public class FullResolutionImagePanel extends JPanel{

  private static final long serialVersionUID = 411389491123491738L;


  private int width;
  private int height;
  private Image fullImage;

  private BufferedImage image;

  FullResolutionImagePanel( Image fullImage)
  {
    setPreferredSize(new Dimension(FrameHandler.WIDTH, FrameHandler.HEIGHT));
    this.fullImage = fullImage;
    width = FrameHandler.WIDTH;
    height = FrameHandler.HEIGHT;
    image= new BufferedImage(width, height, BufferedImage.TYPE_3BYTE_BGR);
    computeImage(fullImage);
  }

  @Override
  protected void paintComponent(Graphics g)
  {
    super.paintComponent(g);
    g.drawImage(image, 0, 0, null);
  }
  protected void computeImage(Image img)
  {
    computeImage(img, 0, 0, FrameHandler.WIDTH, FrameHandler.HEIGHT);
  }
  protected void computeImage(Image img, int startX, int startY, int sizeOfWidth, int sizeOfHeight)
  {
    // Row-major, three bytes per pixel: pixel (i, j) starts at (i + j * width) * 3. For example,
    // (1, 2) starts at 3075.
    byte[] datas = new byte[3 * width * height];
    WritableRaster raster = image.getRaster();
    @SuppressWarnings("unused")
    DataBufferByte dataBuffer=new DataBufferByte(datas, width * height * 3);



    // End coordinates are inclusive, hence the minus one, so startX 0 and width 512 request
    // columns 0 through 511. The buffer is sized from the panel, not from sizeOfWidth, so the
    // region must fit in 512 by 512.
    img.getDisplayableImage(datas, startX, startY, startX + sizeOfWidth - 1, startY + sizeOfHeight - 1);
    int[] pixel = new int[4];
    pixel[3] = 0;
    for (int i = 0; i < width; i++)
    {
      for (int j = 0; j < height; j++)
      {
        // The three bytes go into the raster bands in reverse order: byte 0 into band 2, and byte
        // 2 into band 0.
        pixel[2] = datas[(i + j * width) * 3 + 0];
        pixel[1] = datas[(i + j * width) * 3 + 1];
        pixel[0] = datas[(i + j * width) * 3 + 2];
        raster.setPixel(i, j, pixel);
      }
    }
    repaint();
  }

  /*** Getter ***/
  public Image getFullImage()
  {
    return this.fullImage;
  }

}
