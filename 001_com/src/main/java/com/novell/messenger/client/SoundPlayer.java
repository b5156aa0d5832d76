/*
 * Plays notification sounds on one background thread so callers don't wait for audio. Seven static
 * slots hold URLs copied from DefaultColors by loadSounds; each play method passes its slot's URL,
 * and playUrl any URL, to the queue of the PlayerThread started by the constructor. That thread
 * drains the queue in arrival order: it opens a stream, converts it to signed PCM, gets a Clip,
 * opens and starts it, and a listener closes clip and stream once it stops.
 */
package com.novell.messenger.client;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.zip.ZipException;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.Line;
import javax.sound.sampled.LineEvent;
import javax.sound.sampled.LineListener;
import javax.sound.sampled.LineUnavailableException;

public class SoundPlayer
{
    /**
     * The slots are static, so every SoundPlayer instance shares them and a loadSounds call on any
     * instance changes what all of them play.
     */
    private static final UrlHolder incomingSound=new UrlHolder();
    private static final UrlHolder outgoingSound=new UrlHolder();
    private static final UrlHolder joinSound=new UrlHolder();
    private static final UrlHolder leaveSound=new UrlHolder();
    private static final UrlHolder statusSound=new UrlHolder();
    private static final UrlHolder sendSound=new UrlHolder();
    private static final UrlHolder typingSound=new UrlHolder();
    /**
     * The thread keeps looping only while this field still refers to it, which is how stopPlayer
     * ends it.
     */
    private PlayerThread playerThread;
    /**
     * Starts true so URLs queued before the thread's line check are accepted; run then replaces it
     * with the check's result, and both enqueue and playQueued drop work while it is false.
     */
    private boolean enabled=true;
    /**
     * Resolved lazily through loadClass the first time openClip or checkLineSupport needs them,
     * then reused.
     */
    static Class clipClass,targetLineClass,sourceLineClass;
    
    public SoundPlayer()
    {       
        playerThread=new PlayerThread();
        playerThread.start();
    }
    
    /**
     * Clearing the field does not interrupt the thread; it leaves its loop only after its next
     * wake-up, up to a minute later, after draining whatever is queued then.
     */
    public void stopPlayer(){
        playerThread=null;    
    }
    
    public void playJoin()
    {
        playSound(joinSound);
    }
    
    public void playIncoming()
    {
        playSound(incomingSound);        
    }

    public void playTyping()
    {
        playSound(typingSound);        
    }
    
    public void playOutgoing()        
    {
        playSound(outgoingSound);        
    }
    
    public void playStatus()
    {
        playSound(statusSound);        
    }
    
    public void playLeave()
    {
        playSound(leaveSound);                
    }

    public void playSend()
    {
        playSound(sendSound);                
    }
    
    /**
     * The play methods read these slots, not DefaultColors, so changed sound settings take effect
     * only after this runs again.
     */
    public void loadSounds(){
        incomingSound.setUrl(DefaultColors.getMessageInSound());
        outgoingSound.setUrl(DefaultColors.getMessageOutSound());
        joinSound.setUrl(DefaultColors.getPresenceOpenSound());
        leaveSound.setUrl(DefaultColors.getPresenceCloseSound());        
        statusSound.setUrl(DefaultColors.getSysBroadcastInSound());
        sendSound.setUrl(DefaultColors.getBroadcastInSound());
        typingSound.setUrl(DefaultColors.getFirstMessageInSound());    
    }
    
    private void playSound(UrlHolder source)
    {
        URL url=source.getUrl();
        
        if (url==null)
            return;

        playerThread.enqueue(url);
    }

    public void playUrl(URL url)
    {
        if (url==null)
            return;
        
        playerThread.enqueue(url);
    }
    
    private AudioInputStream openUrlStream(URL target)
    {
        if (target==null)
            return null;
        
        /* file URLs are opened directly from the file system */
        if (target.getProtocol().compareToIgnoreCase("file")==0)
            return openFileStream(target.getPath());
            
        AudioInputStream result=null;        
        // ZipException extends IOException, so it is caught first; every failure is logged to
        // standard output and null is returned, which playQueued treats as nothing to play.
        try
        {
            result=AudioSystem.getAudioInputStream(target);
        }
        catch (ZipException ze)
        {
            System.out.println( "Couldn't play compressed sound: "+target.toString() );
            System.out.println( ze.getMessage() );
        }
        catch( IOException e ) 
        {
          System.out.println( "IO Exception trying to play: "+target.toString() );
          System.out.println( e.getMessage() ) ;
        }
        catch( Exception e2 )
        {
          System.out.println( "Exception opening sound URL" );
          System.out.println( e2.getMessage() );
        }
        
        return result;
    }
    
    private AudioInputStream openFileStream( String filename )
    {
        AudioInputStream result=null;
        if (filename==null || filename.length()==0)
            return result;
        
        File f = new File( filename );

        try 
        {
          result= AudioSystem.getAudioInputStream( f );
        }
        catch( IOException e )
        {
          System.out.println( "IO Exception trying to play: "+ filename );
          System.out.println( e.getMessage() ) ;
        }
        catch( Exception e2 )
        {
          System.out.println( "Exception opening sound file" );
          System.out.println( e2.getMessage() );
        }
        
        return result;
    }
        
    private void closeStream(AudioInputStream s)
    {
        try
        {
            s.close();
        }
        catch (IOException e)
        {
        }        
    }
        
    /*********************************************************************
    ** Convert any type of audio stream to raw PCM format, which can be
     * fed directly to a Line.
    **
    */    
    private AudioInputStream convertToPcm(AudioInputStream s)  
    {
        AudioInputStream pcmStream = s;

        AudioFormat f=pcmStream.getFormat();
        
        // μ-law and A-law are decoded to signed big-endian PCM with twice the sample and frame
        // size, e.g. 8-bit mono frames of 1 byte become 16-bit frames of 2 bytes; f is updated so
        // the check below sees PCM_SIGNED.
        if ((f.getEncoding() == AudioFormat.Encoding.ULAW)
          || (f.getEncoding() == AudioFormat.Encoding.ALAW)) 
        {
          AudioFormat tmp = new AudioFormat(
            AudioFormat.Encoding.PCM_SIGNED,
            f.getSampleRate(),
            f.getSampleSizeInBits()*2,
            f.getChannels(),
            f.getFrameSize()*2,
            f.getFrameRate(),
            true );
        
          pcmStream= AudioSystem.getAudioInputStream(tmp,pcmStream);

          f = tmp;
        }
        
        // Any other encoding, such as unsigned PCM, is converted by encoding alone; an unsupported
        // conversion throws IllegalArgumentException, which playStream catches.
        if (f.getEncoding() != AudioFormat.Encoding.PCM_SIGNED)
          pcmStream= AudioSystem.getAudioInputStream(AudioFormat.Encoding.PCM_SIGNED, pcmStream );
        
        return pcmStream;
    }
    
    /**
     * Returns once the clip has started, not when it finishes, so the player thread may start the
     * next queued sound while this one still plays; on success the clip's listener takes over
     * closing the stream.
     */
    private boolean playStream(AudioInputStream s)
    {        
        if (s==null)
            return false;
        
        AudioInputStream stream;
        try
        {
            stream=convertToPcm(s);
        }
        catch (IllegalArgumentException iae)
        {
            System.out.println("Unsupported sound format");
            System.out.println(iae.getMessage());
            closeStream(s);
            return false;
        }
        if (stream==null)
            return false;
        
        Clip clip=openClip(stream);
        if (clip==null)
        {
            closeStream(stream);
            return false;
        }
        
        startClip(stream,clip);
        
        return true;
    }
    
    private Clip openClip(AudioInputStream stream) 
    {
        Clip clip=null;        
        AudioFormat format = stream.getFormat();
        // The cast binds to the frame length only, then the product is taken in int: 16000 frames
        // of 2 bytes give a 32000-byte buffer size for the line request.
        int bufferSize = (int) stream.getFrameLength()*format.getFrameSize();
        DataLine.Info info = new DataLine.Info(clipClass==null?(clipClass=loadClass("javax.sound.sampled.Clip")):clipClass, format,bufferSize);
        try
        {
            clip=(Clip)AudioSystem.getLine(info);            
        }
        catch (Exception e)
        {
            System.out.println("Exception getting line for sound");
            System.out.println(e.getMessage());
            return null;
        }
            
        if (clip==null)
        {
            System.out.println("Null clip for sound");
            return null;
        }
            
        return clip;    
    }
    
    private void startClip(final AudioInputStream stream,final Clip clip)
    {
        // if there is no stream...
        if (stream == null) {
            return;
        }
        
        // if there is no clip...
        if (clip == null) {
            return;
        }
        
        try
        {
           // open reads the clip's data from the stream; on failure the stream is closed and the
           // clip is never started.
           clip.open(stream);  
        }
        catch (LineUnavailableException lue)
        {
            System.out.println("OS denied access to sound card");
            System.out.println(lue.getMessage());
            closeStream(stream);
            return;
        }
        catch (Exception e)
        {
            System.out.println("Exception opening sound clip");
            System.out.println(e.getMessage());
            closeStream(stream);
            return;
        }
        
        // Cleanup runs on STOP, which also fires when playback reaches the end; the fields are
        // nulled after closing so a repeated STOP event closes nothing twice.
        clip.addLineListener(new LineListener() {
            private Clip clipRef=clip;
            private AudioInputStream streamRef=stream;
           
            public void update(LineEvent event)
            {
                if (event.getType()==LineEvent.Type.STOP)
                {
                    try
                    {
                        Thread.sleep(250);
                    }
                    catch (InterruptedException ie)
                    {                        
                    }
                    
                    synchronized (clipRef)
                    {
                        if (clipRef!=null)
                        {
                            clipRef.close();
                            clipRef=null;
                        }                        
                    }
                    
                    if (streamRef!=null)
                    {
                        closeStream(streamRef);
                        streamRef=null;
                    }            
                }    
            }
        });
        
        clip.start();
    }
            
    /**
     * enqueue may be called from any thread, while run and playQueued execute only on this thread.
     */
    private class PlayerThread extends Thread
    {    
        /**
         * Accessed only inside blocks synchronized on the list itself; entries are removed from
         * the front, so sounds play in the order queued.
         */
        private ArrayList pendingUrls=new ArrayList();
        
        public void enqueue(URL url)
        {
            if (!enabled)
                return;
            
            synchronized (pendingUrls)
            {
                pendingUrls.add(url);
            }
            // Wakes the thread from its minute-long sleep; if it is busy playing instead, the
            // interrupt flag stays set and its next sleep ends at once, so the new URL is not left
            // waiting.
            interrupt();
        }
        
        public void run(){
            // Sound support is probed once, before the loop; a false result turns every later
            // enqueue and queued URL into a no-op.
            enabled=checkLineSupport();
            if (!enabled){
                System.out.println( "The system is unable to play sounds");
            }
            
            while (playerThread==this){
                try {                
                    sleep(60000);
                }catch (InterruptedException ie){
                    
                }
                // The lock is held only to remove one entry, so enqueue is not blocked while a
                // sound is being opened.
                while (true){
                    Object o;
                    synchronized (pendingUrls){
                        if (pendingUrls.isEmpty())
                            break;
                        o=pendingUrls.remove(0);
                    }
                    if (o instanceof URL){
                        playQueued((URL)o);                        
                    }
                    Thread.yield();
                }                                    
            }            
        }
       
        private boolean checkLineSupport(){
            boolean result=false;
            
            // A supported capture line counts as working audio; otherwise support for a 32000 Hz,
            // 16-bit, mono, signed, little-endian output line decides.
            Line.Info targetLineInfo = new Line.Info(targetLineClass==null?(targetLineClass=loadClass("javax.sound.sampled.TargetDataLine")):targetLineClass); 
            boolean supported = AudioSystem.isLineSupported(targetLineInfo);

            if( supported )
            {
                result=true;
            }
            else {
                AudioFormat futureFormat= new AudioFormat(32000,16,1,true,false);
        
                DataLine.Info sourceLineInfo = new DataLine.Info( sourceLineClass==null?(sourceLineClass=loadClass("javax.sound.sampled.SourceDataLine")):sourceLineClass, futureFormat );

                result = AudioSystem.isLineSupported( sourceLineInfo );                
            }
      
            return result;
        }
        
        /**
         * enabled is checked again because it may have turned false after the URL was queued;
         * playStream's result is ignored.
         */
        private void playQueued(URL url)
        {
            if (!enabled)
                return;

            AudioInputStream s=openUrlStream(url);
            if (s==null)
                return;
            
            playStream(s);            
        }        
            
    }
    
    /**
     * Turns a missing class into NoClassDefFoundError with the original exception as its cause, so
     * callers get an unchecked error instead of handling ClassNotFoundException.
     */
    static Class loadClass(String name)
    {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError)new NoClassDefFoundError().initCause(e);
        }
    }    
}
