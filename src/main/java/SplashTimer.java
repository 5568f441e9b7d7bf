/**
 * Thread to hold SplashCanvas for a short duration of time before routing.
 */
public class SplashTimer implements Runnable {
    /**
     * One shared Runnable; each start launches a new thread that runs it.
     */
    public static final SplashTimer instance = new SplashTimer();
    public static SplashCanvas canvas;
    public static boolean cancelled;
	public static boolean active = false;
    
    public static void start(SplashCanvas c){
        canvas = c;
        // Reset so an earlier cancel does not suppress this run's dismissal.
        cancelled = false;
    
		new Thread(instance).start();
    }
    
    public static void cancel(){
    	cancelled = true;
    }
    
    public void run(){
    
        try {
            Thread.sleep(5500);
        } catch (InterruptedException ie) 
        { 
         
        }
        
        // Skipped when a key press has already dismissed the splash during the sleep.
        if (!cancelled) {
            canvas.dismiss();
        }
    }
}
