/*
 * Frame another thread can block on until the user closes it: the closing listener calls closed,
 * which wakes a thread waiting in waitUntilClosed and disposes the frame.
 */
package fr.alvitec.lovmi.gui.frames;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;

public class WaitableFrame extends JFrame {

	private static final long serialVersionUID = 3257004358716569392L;

	public WaitableFrame() {
		this.addWindowListener(new WindowAdapter() {
			  public void windowClosing(WindowEvent e) {
			    closed();
			  }
			});
	}
	
	/**
	 * Set by closed, so a wait that starts after the close returns at once.
	 */
	private boolean isClosed;

	public synchronized void closed() {
		isClosed = true;
		notifyAll();
		dispose();
	}
	
	/**
	 * Must not run on the event dispatch thread, or the closing event that ends the wait could
	 * never be handled.
	 */
	public synchronized void waitUntilClosed() {
		try {
			while (!isClosed)
				wait();
		} catch (InterruptedException e) {
		}
	}
}
