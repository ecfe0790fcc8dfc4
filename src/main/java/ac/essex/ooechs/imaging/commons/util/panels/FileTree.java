package ac.essex.ooechs.imaging.commons.util.panels;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Arrays;

import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * A tree of the folders under a root and the files in them that the filter accepts. Selecting a
 * file calls onSelectFile.
 */
public class FileTree extends JTree {

	public FileTree(File root, FilenameFilter filter) {
		super(createNode(root, filter));
		addTreeSelectionListener(new TreeSelectionListener() {
			public void valueChanged(TreeSelectionEvent e) {
				DefaultMutableTreeNode node = (DefaultMutableTreeNode) getLastSelectedPathComponent();
				if (node != null && ((File) node.getUserObject()).isFile()) {
					onSelectFile((File) node.getUserObject());
				}
			}
		});
	}

	private static DefaultMutableTreeNode createNode(File file, FilenameFilter filter) {
		DefaultMutableTreeNode node = new DefaultMutableTreeNode(file);
		File[] children = file.listFiles();
		if (children != null) {
			Arrays.sort(children);
			for (File child : children) {
				if (child.isDirectory() || filter.accept(file, child.getName())) {
					node.add(createNode(child, filter));
				}
			}
		}
		return node;
	}

	/** Shows each file by its name alone */
	public String convertValueToText(Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
		Object file = ((DefaultMutableTreeNode) value).getUserObject();
		return file instanceof File ? ((File) file).getName() : String.valueOf(file);
	}

	/** Called with the file that the user selects */
	public void onSelectFile(File file) {
	}

}
