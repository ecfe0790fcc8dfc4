package ac.essex.ooechs.imaging.commons;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Plays the user at the programs' modal dialogs, from a thread of its own: a message is noted and
 * closed, an input dialog takes the next answer and a file chooser the next file (none cancels).
 */
public class DialogDriver implements AutoCloseable {

	public final List<String> messages = new CopyOnWriteArrayList<>();

	private final Queue<Object> answers = new ConcurrentLinkedQueue<>();

	private volatile boolean running = true;

	public DialogDriver(Object... answers) {
		answer(answers);
		Thread thread = new Thread(this::run);
		thread.setDaemon(true);
		thread.start();
	}

	/** Queues answers for the dialogs to come */
	public void answer(Object... more) {
		answers.addAll(Arrays.asList(more));
	}

	private void run() {
		while (running) {
			try {
				for (Window window : Window.getWindows()) {
					if (window instanceof JDialog && window.isShowing()) {
						SwingUtilities.invokeAndWait(() -> answer((JDialog) window));
					}
				}
				Thread.sleep(50);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void answer(JDialog dialog) {
		if (!dialog.isShowing()) return;
		JFileChooser chooser = find(dialog, JFileChooser.class);
		JOptionPane pane = find(dialog, JOptionPane.class);
		if (chooser != null) {
			Object answer = answers.poll();
			if (answer instanceof File) {
				chooser.setSelectedFile((File) answer);
				chooser.approveSelection();
			} else {
				chooser.cancelSelection();
			}
		} else if (pane != null) {
			if (pane.getWantsInput()) {
				Object answer = answers.poll();
				if (answer != null) pane.setInputValue(answer);
			} else {
				messages.add(String.valueOf(pane.getMessage()));
			}
			pane.setValue(JOptionPane.OK_OPTION);
		}
	}

	private static <T> T find(Container container, Class<T> type) {
		for (Component c : container.getComponents()) {
			if (type.isInstance(c)) return type.cast(c);
			if (c instanceof Container) {
				T found = find((Container) c, type);
				if (found != null) return found;
			}
		}
		return null;
	}

	/** Waits up to ten seconds for a message that contains the text */
	public boolean waitForMessage(String text) throws InterruptedException {
		for (int i = 0; i < 200; i++) {
			for (String message : messages) {
				if (message.contains(text)) return true;
			}
			Thread.sleep(50);
		}
		return false;
	}

	public void close() {
		running = false;
		for (Window window : Window.getWindows()) {
			window.dispose();
		}
	}

}
