/*
 * Builds a small fixed-size progress window inside a frame the caller supplies: a text label above
 * a progress bar that starts indeterminate. The frame is returned to the caller, who owns showing,
 * closing and disposing it. setState takes the bar out of indeterminate mode when a state value
 * differs from the last one seen; repeated equal values are ignored.
 */
package fr.alvitec.lovmi.gui.frames;

import fr.alvitec.lovmi.filters.Filter;
import fr.alvitec.lovmi.image.AbstractImage;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

public class LoaderAnimation {

	/**
	 * One bar per instance; a second init call adds the same bar to a new panel, which takes it
	 * out of the first, since a Swing component has only one parent.
	 */
	private final JProgressBar jpb;
	private int lastState;
	
	public LoaderAnimation() {
		lastState=0;
		jpb = new JProgressBar(0, 100);
	}
	/**
	 * Shows the frame at once, centred and kept on top; the title-bar close does nothing, so the
	 * caller must dispose it.
	 */
	public JFrame init(JFrame loader, String title, String text) {
		loader.setTitle(title);
		final JPanel render = new JPanel(new GridBagLayout());
		final GridBagConstraints contraintes = new GridBagConstraints();
		contraintes.fill = GridBagConstraints.BOTH;
		contraintes.gridwidth = GridBagConstraints.REMAINDER;
		render.add(new JLabel(text), contraintes);
		
		
	
		contraintes.gridwidth = GridBagConstraints.REMAINDER;   // end row
		jpb.setIndeterminate(true);
		render.add(jpb);
		
		loader.setContentPane(render);
		loader.setSize(300, 80);
		loader.setResizable(false);
		loader.setLocationRelativeTo(null);
		loader.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		loader.setVisible(true);
		loader.setAlwaysOnTop(true);
		return loader;
	}
	/**
	 * Same layout as the other init, but the frame is left hidden so the caller decides when to
	 * show it.
	 */
	public JFrame init(JFrame loader, String title, String text, final Filter filter) {
		loader.setTitle(title);
		final JPanel render = new JPanel(new GridBagLayout());
		final GridBagConstraints contraintes = new GridBagConstraints();
		contraintes.fill = GridBagConstraints.BOTH;
		contraintes.gridwidth = GridBagConstraints.REMAINDER;
		render.add(new JLabel(text), contraintes);
		
		
	
		contraintes.gridwidth = GridBagConstraints.REMAINDER;   // end row
		jpb.setIndeterminate(true);
		render.add(jpb);
		
		loader.setContentPane(render);
		loader.setSize(300, 80);
		loader.setResizable(false);
		loader.setLocationRelativeTo(null);
		loader.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		loader.setVisible(false);
		return loader;
	}
	
	public void readImageState(AbstractImage img) {
		setState(img.getLoadinState());
	}
	
	public void setState(int state) {
		// lastState starts at 0, so a first call with 0 returns early and leaves the bar
		// indeterminate.
		if (lastState==state) return;
		lastState=state;
		jpb.setIndeterminate(false);
		jpb.setValue(state);
	}
	public static void main(String[] args) {
	}
}
