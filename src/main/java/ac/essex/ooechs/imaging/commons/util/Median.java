package ac.essex.ooechs.imaging.commons.util;

/**
 * Efficient median method, using in-place partitioning (quickselect).
 */
public class Median {

	/** Test code 
	 * @param args not used
	 */
	public static void main(String[] args) {
		int[] a = new int[] { 1, 5, 4, 2, 1, 6 };
		int h = find(a, 0, a.length - 1);
		System.out.println(h);
	}

	/**
	 * Exchange the contents of the positions v and u in the array a. [0, N-1]
	 * @param a Array to swap 2 values in-place
	 * @param v first array index to swap
	 * @param u second array index to swap
	 */
	public static void swap(int[] a, int v, int u) {
		int t = a[v];
		a[v] = a[u];
		a[u] = t;
	}

	/**
	 * Return the median of the values in the array a located between the
	 * indexes low and high (inclusive). The array is partially reordered.
	 * 
	 * Note, low and high are array indexes, NOT (x,y) co-ordinates!
	 * 
	 */
	public static int find(int[] a, int low, int high) {

		int l = low;
		int r = high;
		// For an even count this is the lower middle: main's six values give index 2, the value 2.
		int medIndex = (l + r) / 2;

		// Once the range is a single element, a[medIndex] is in its sorted position.
		while (r > l) {

			// basis case: two elements
			if (r == l + 1) {
				if (a[l] > a[r]) {
					swap(a, l, r);
				}
				// Two elements in order are both in their final positions.
				return a[medIndex];
			}

			// median of three: a[mid] <= a[l] <= a[r], pivot ends up at a[l]
			int mid = (l + r) / 2;
			if (a[mid] > a[r]) {
				swap(a, mid, r);
			}
			if (a[l] > a[r]) {
				swap(a, l, r);
			}
			if (a[mid] > a[l]) {
				swap(a, mid, l);
			}
			// move the smallest of the three next to the pivot as a sentinel
			swap(a, mid, l + 1);

			// Scanning starts at l+2, since i is incremented first; a[l+1] is no greater than the
			// pivot and a[r] no smaller, so neither scan runs past the range.
			int i = l + 1;
			int j = r;
			while (true) {
				// Find a value that is not less than the pivot value, starting from the left
				i++;
				if (a[l] <= a[i]) {

					// Find a value that is not greater than the pivot value, starting from the right
					do {
						j--;
					} while (a[j] > a[l]);

					if (j < i) {
						// place the pivot and keep the side containing the median
						swap(a, l, j);
						// Only the side holding medIndex is kept; if j equals medIndex, both
						// bounds move, l passes r and the loop ends with the pivot in place.
						if (j <= medIndex) {
							l = i;
						}
						if (j >= medIndex) {
							r = j - 1;
						}
						break;
					}

					swap(a, i, j);
				}
			}
		}

		return a[medIndex];
	}
}
