package ac.essex.ooechs.imaging.commons.apps.training;

import ac.essex.ooechs.imaging.commons.ImageWindow;
import ac.essex.ooechs.imaging.commons.PixelLoader;
import ac.essex.ooechs.imaging.commons.Resizer;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Vector;

/**
 * Downloads images from the web. The search criteria must be supplied.
 */
public class ImageDownloader extends Thread {
	
	/**
	 * Every Downloader saves into this folder, and the first one to run creates it if it does not
	 * exist.
	 */
	public static final String SAVE_TO = "/home/user/Desktop/downloaded-test-images/";
	
	/**
	 * Values for mode. Any other value keeps the file exactly as downloaded.
	 */
	public static final int LEAVE_ORIGINAL 	= 0;
	public static final int RESIZE 			= 1;
	public static final int CROP 			= 2;
	
	protected String keyword;
	protected int imagesRequired;
	protected int width, height, mode;
	
	volatile ImageWaiter waiter;
	
	/**
	 * Numbers the saved files of every search in this program, so that searches for the same
	 * keyword never write to the same file.
	 */
	private static int fileCounter = 0;
	
	private int attemptsCounter = 0;
	private int successCounter 	= 0;
	
	private int threads 		= 0;
	
	public static void main(String[] args)  {
		new ImageDownloader("dog", 10, null).start();
		new ImageDownloader("dog", 10, 320, 240, CROP, null).start();
		new ImageDownloader("dog", 10, 320, 240, RESIZE, null).start();

		new ImageDownloader("http://photos.example/news/photos/staff/","a");
	}
	
	/**
	 * @param keyword the search term
	 * @param imagesRequired how many images to download
	 * @param waiter notified of each downloaded image, may be null
	 */
	public ImageDownloader(String keyword, int imagesRequired, ImageWaiter waiter) {
		// Only CROP reads width and height, so -1 is never used here.
		this(keyword, imagesRequired, -1, -1, LEAVE_ORIGINAL, waiter);
	}

	/**
	 * @param keyword the search term
	 * @param imagesRequired how many images to download
	 * @param width crop width
	 * @param height crop height
	 * @param mode one of LEAVE_ORIGINAL, RESIZE or CROP
	 * @param waiter notified of each downloaded image, may be null
	 */
	public ImageDownloader(String keyword, int imagesRequired, int width, int height, int mode, ImageWaiter waiter) {
		this.keyword = keyword;
		this.width = width;
		this.height = height;
		this.mode = mode;
		this.waiter = waiter;
		this.imagesRequired = imagesRequired;
	}
	
	/**
	 * Immediately downloads every linked JPEG on the given directory page.
	 * @param url the directory page to read links from
	 * @param mask prefix for the saved file names
	 */
	public ImageDownloader(String url, String mask) {
 		// The mask is stored as keyword because saved names are built from keyword plus the
 		// attempt number. This runs in the calling thread, but each image is still fetched by its
 		// own Downloader thread.
 		this.keyword = mask;
 		downloadDirectory(url);
	}
	
	public void run() {
		// this is just for ASK images
		System.out.println("Using ASK Image Search...");
		// Pages are numbered from 1, and each pass asks for the next one until enough images have
		// been counted. With imagesRequired at 0 or less, no page is fetched. A page that fails or
		// holds no image links, or an interrupt, ends the search.
		int c = 1;
		while( getSuccessCounter()<imagesRequired ) {
			System.out.println("Getting page: "+c);
			if(!ASKimageSearch("http://images.uk.ask.com/pictures?q="+keyword+"&page="+(c++))) break;
		}
		System.out.println("Got: "+getSuccessCounter()+" images successfully ( of "+attemptsCounter+" attempts )");
	}
	
	/**
	 * <b>Accesses ASK image search and downloads results for the given search string
	 * from it</b><p>
	 * 
	 * @param query The search string to use on ASK images, usually this is something like: http://images.uk.ask.com/pictures?q=cat&page=1
	 * 		for the search "cat" on page 1 of the results.
	 * @return false when the search should end
	 */
	private synchronized boolean ASKimageSearch(String query) {
		// The method is synchronized so that the wait() at the end holds this object's monitor.
		// wait() releases it, so Downloader threads can call the synchronized counter methods
		// meanwhile.
		try {

			URL url = new URL(query);
			URLConnection urlc = url.openConnection();
			urlc.setRequestProperty("User-Agent","Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1; SV1)");
			
			DataInputStream dis = new DataInputStream(new BufferedInputStream(urlc.getInputStream()));
			
			String line;
			StringBuilder builder = new StringBuilder(4096);
			// Lines are joined without separators, so a pattern broken across lines still matches.
			while ((line = dis.readLine()) != null)
				builder.append(line);
			
			String source = builder.toString();
			Vector links = new Vector(100);
			int a = 0;
			while(true) {
				final String PATTERN = "imagesrc%3D";
				final String PATTERN2 = "%26";
				// A link is the still-encoded text between "imagesrc%3D" and the next "%26".
				// Duplicates on a page are dropped, so each one is fetched once.
				a = source.indexOf(PATTERN, a+1);
				if(a==-1) break;
				int b = source.indexOf(PATTERN2, a+1);
				if(b==-1) break;
				String link = decode(source.substring(a+PATTERN.length(),b));
				if(!links.contains(link)) links.add(link);
				a = b+1;
			}
			
			dis.close();
			
			// No Downloader would wake the wait below, and later pages hold no more results.
			if(links.size()==0) return false;
			
			for(int c=0; c<links.size(); c++) {
				
				// Files run keyword1.jpg, keyword2.jpg and so on, numbered across pages and across
				// every search in this program.
				attemptsCounter++;

				new Downloader(this, (String)links.elementAt(c), keyword+nextFileNumber()+".jpg").start();
				
			}
			
			// stopWaiting wakes this once the registered Downloader count falls below one.
			try{ System.out.println("Waiting, got "+getSuccessCounter()+" images"); wait(); }
			catch(InterruptedException ie) { System.err.println("!! Interrupted"); return false; }
			return true;
			
		} catch(Exception e) {
			System.out.println("!! Exception caught: "+e.getMessage());
			e.printStackTrace();
			return false;
		}
	}
	
	/**
	 * <b>Reads the page at the given URL and downloads every linked JPEG
	 * image relative to it</b><p>
	 * 
	 * @param fullURL The address of the directory page to read links from
	 */
	public void downloadDirectory(String fullURL) {
		try {
			
			URL url = new URL(fullURL);
			URLConnection urlc = url.openConnection();
			urlc.setRequestProperty("User-Agent","Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1; SV1)");
			
			DataInputStream dis = new DataInputStream(new BufferedInputStream(urlc.getInputStream()));
			
			String line;
			StringBuilder builder = new StringBuilder(4096);
			while ((line = dis.readLine()) != null)
				builder.append(line);
			
			String source = builder.toString();
			Vector links = new Vector(100);
			int a = 0;
			while(true) {
				final String PATTERN = "href=\"";
				final String PATTERN2 = "\"";
				a = source.indexOf(PATTERN, a+1);
				if(a==-1) break;
				// The search for the closing quote starts after the opening quote, so that quote
				// is not taken as the end. Only links ending in ".jpg", in any case, are kept.
				int b = source.indexOf(PATTERN2, a+1+PATTERN.length());
				if(b==-1) break;
				String link = source.substring(a+PATTERN.length(),b);
				if(!links.contains(link)) {
					if(link.toLowerCase().endsWith(".jpg")) links.add(link);
				}
				a = b+1;
			}
			
			dis.close();
			// This guarantees a single slash before relative links. For example, ".../staff" plus
			// "a.jpg" becomes ".../staff/a.jpg".
			if(!fullURL.endsWith("/")) fullURL = fullURL+"/";
			
			System.out.println("Found "+links.size()+" images.");
			
			for(int c=0; c<links.size(); c++) {
				attemptsCounter++;
				new Downloader(this, fullURL+links.elementAt(c), keyword+attemptsCounter+".jpg" ).start();
				System.out.println(links.elementAt(c));
			}
			
		} catch(Exception e) {
			System.out.println("!! Exception caught: "+e.getMessage());
			e.printStackTrace();
		}
	}
	
	private static synchronized int nextFileNumber() {
		return ++fileCounter;
	}
	
	/**
	 * All counters are guarded by this downloader's monitor, which every Downloader thread shares.
	 */
	private synchronized void incrementSuccessCounter() {
		successCounter++;
	}
	
	private synchronized int getSuccessCounter() {
		return successCounter;
	}
	
	private synchronized void registerThread() {
		threads++;
	}

	private synchronized void deregisterThread() {
		threads--;
	}
	
	private synchronized int countThreads() {
		return threads;
	}
	
	private synchronized void stopWaiting() {
		System.out.println("Stopped Waiting, got "+getSuccessCounter()+" images");
		notify();
	}
	
	/**
	 * Fetches one image in its own thread. It registers in its constructor, in the creating
	 * thread, so the count includes it before it starts.
	 */
	class Downloader extends Thread {
		
		String httpURL;
		ImageDownloader parent;
		String filename;
		
		public Downloader(ImageDownloader parent, String httpURL, String filename) {
			registerThread();
			this.httpURL = httpURL;
			this.parent = parent;
			this.filename = filename;
		}
		
		public void run() {
			try {
			
			File folder = new File(SAVE_TO); if(!folder.exists()) { System.out.println("Creating directory: "+SAVE_TO); folder.mkdirs(); }
			
			
			// Only the name after the last slash is tested, lowercased, so ".GIF" is skipped too.
			// That return still passes through finally and deregisters, but it does not raise the
			// success count.
			String testName = httpURL.substring(httpURL.lastIndexOf('/')+1).toLowerCase();
			if(testName.endsWith("gif")) return;
			
			System.out.println("Downloading: "+httpURL);
	
			try (InputStream is = new URL(httpURL).openStream();
			     FileOutputStream os = new FileOutputStream(new File(folder, filename))) {
				byte[] b = new byte[1024];
				int length;
				while ((length = is.read(b)) != -1) os.write(b, 0, length);
			}
			
			System.out.println("Saved: "+filename);
			
			File finalFile = new File(folder,filename);
			
			PixelLoader pl = new PixelLoader(finalFile);
			
			if(!pl.loadedOK) { finalFile.delete(); throw new Exception("Not an image: "+httpURL); }
			else {
			
				switch(mode) {
				
				case RESIZE:
					
					// RESIZE ignores width and height and always passes 250.
					Resizer.resize(finalFile, 250);
					break;
					
				case CROP:
					
					// Images not strictly larger than the crop in both directions are deleted, and
					// neither counted nor handed on. This also keeps maxx and maxy above zero below.
					if(pl.getWidth()<=width || pl.getHeight()<=height) { finalFile.delete(); throw new Exception("Too small to crop: "+httpURL); }
					
					// The file is reloaded after resizing so that the offsets below use the new
					// dimensions. It is only shrunk while its height stays above the crop height.
					if(pl.getWidth()>(width*3) && pl.getHeight()*width*3/pl.getWidth()>height) {
						Resizer.resize(finalFile, width*3);
						pl = new PixelLoader(finalFile);
					}
					
					int maxx = pl.getWidth()-width;
					int maxy = pl.getHeight()-height;
					// For example, a 400-wide image with a 320 crop gives x from 0 to 79, so the
					// window stays inside the image.
					int x = (int)(Math.random()*maxx);
					int y = (int)(Math.random()*maxy);
					pl.getSubImage(new ImageWindow(x,y,width,height)).saveAs(finalFile);
					
					break;
				
				}
				
			}
			
			incrementSuccessCounter();
			
			// Read once: a new search in the training tool may clear it meanwhile.
			ImageWaiter receiver = waiter;
			if(receiver!=null) receiver.receiveImage(finalFile);
			
			} catch(FileNotFoundException e) {
				// Skip
				System.err.println("File Not Found: "+httpURL);
			} catch(Exception e) {
				System.err.println("Exception caught: "+e.getMessage());
			}
			// Once this thread is deregistered, the last one to finish wakes the waiting search,
			// also when it returned early for a .gif.
			finally { deregisterThread(); if(countThreads()<1) parent.stopWaiting(); }
		}
		
	}
	
	/**
	 * Decodes the double encoded sequences %252F and %253A into / and :, as used by ASK images
	 */
	private String decode(String s) {
		char[] chars = s.toCharArray();
		StringBuilder builder = new StringBuilder(s.length());
		for(int a=0; a<chars.length; a++) {
			char c = chars[a];
			if(c=='%') {
				if(chars[a+1]=='2' && chars[a+2]=='5') {
					if(chars[a+3]=='2' && chars[a+4]=='F') { builder.append('/'); a+=4; }
					else if(chars[a+3]=='3' && chars[a+4]=='A') { builder.append(":"); a+=4; }
					else builder.append(c);
				}
			} else builder.append(c);
		}
		return builder.toString();
	}
	
}
