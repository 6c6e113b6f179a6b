package Fish;

/**
 * Stop and pause only change state, so the running thread leaves run() once it finishes its
 * current tick; a thread that a later start or resume has replaced leaves then too.
 */
public class GameLoop implements Runnable 
{
	public final static byte stopState=0;
	public final static byte runState=1;
	public final static byte pauseState=2;
	public final static byte startState=3;
	public final static byte resumeState=4;
	private Tickable tickable=null;		
	private SplashCanvas splash=null;
	private int interval=50;		//Default 50 ms.	
	private Thread thread=null;
	private volatile byte state=stopState;

	//-- help me to sleep.
	protected void sleep(int millis)
	{
		try{ Thread.sleep(millis); }catch(Exception ex){ }
	}	
	
	//-- constructor for main game loop.
	public GameLoop(Tickable t,int iv)
	{
		tickable=t;
		interval=iv;			
	}
	
	//-- constructor for splash countdown loop.
	public GameLoop(SplashCanvas t,int iv)
	{
		splash=t;
		interval=iv;			
	}

	//-- query game loop state.
	byte getState()
	{
		return state;
	}
	
	//-- set loop interval.
	void setInterval(int iv)
	{
		interval=iv;			
	}		
	
	//-- running state.
	public void run() 
	{
	    long s,e;
	    s=System.currentTimeMillis();
		while (state==runState && thread==Thread.currentThread()) 
		{
			try
			{
				//-- tick the game or the splash countdown, then wait for the rest of the interval.
				if (tickable!=null) tickable.update();
				if (splash!=null) splash.runCountdown();				
				e=System.currentTimeMillis();
				// Sleeps only for the rest of the interval. With an interval of 50 and a 20 ms
				// tick it waits 30 ms, and a tick over 50 ms gets no wait.
				if (e-s<interval) Thread.sleep(interval-(e-s));
				s=System.currentTimeMillis();
			}
			catch (Exception ex){}
		}
	}
	
	//-- transition relation between states.
	boolean start()
	{
		// Only a stopped loop may start. Each start or resume makes a new thread, since a finished
		// Thread cannot be started again.
		if (state==stopState)
		{
			state=runState;
		    thread=new Thread(this);
		    thread.start();
			return true;
		}
		else
		    return false;
	}

	/**
	 * Moving to runState is always allowed, and so is any value outside the five states.
	 */
	boolean canTransition(byte newstate)
	{
	    switch (newstate)
	    {
	    case stopState:
	    	return state==runState || state==pauseState;
	    case runState:
	    	return true;
	    case pauseState:
	    	return state==runState;
	    case startState:
	    	return state==stopState;
	    case resumeState:
	    	return state==pauseState;
	    }
		
	    return true;
	}
    	    
	boolean resume()
	{
		if (state==pauseState)
		{
			state=runState;
		    thread=new Thread(this);
		    thread.start();
			return true;
		}
		else
		    return false;
	}
	
	boolean stop()
	{
		if (state!=stopState)
		{
		    thread=null;
			state=stopState;
			return true;
		}
		else
			return false;
	}
	
	boolean pause()
	{
		if (state==runState)
		{
		    thread=null;
			state=pauseState;
			return true;
		}
		else
			return false;
	}			
}
