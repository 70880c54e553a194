package es.udc.gii.mdb.util.log;

import es.udc.gii.mdb.core.MDBCore;
import es.udc.gii.mdb.util.config.Configurable;
import es.udc.gii.mdb.util.exception.MDBRuntimeException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FilenameFilter;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.util.Calendar;
import java.util.Observable;
import java.util.Observer;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.configuration.Configuration;

/**
 * This is a class, based on Observer Pattern, that logs information about the
 * state of the execution of the framework. This class is an abstract class
 * which determines the basic behaviour of all the derived classes.
 *
 * Each implementation of a logger for a specific data which needs to be logged
 * in a file has an implementation of this class.
 *
 */
public abstract class LogTool implements Observer, Configurable{

    private PrintStream printStream;
    private File out;
    private String modelName;
    private int iterations;

    /**
     * Configure this object.
     * @param conf
     */
    @Override
    public void configure(Configuration conf){
        try {
            String path2file = conf.getString("folder");
            // A path without a leading separator is taken as relative to the working directory. A
            // drive-letter path on Windows also counts as relative here.
            if (!path2file.startsWith(File.separator)){
                path2file = System.getProperty("user.dir") + File.separator + path2file;
            }
            // Only the presence of the "TimeStamp" key matters. Its value is never read.
            boolean timestamp = conf.containsKey("TimeStamp");
            File path = new File(path2file);
            // The folder must exist before getLogID lists its files and before the stream opens
            // the log file inside it.
            path.mkdirs();
            // setName must be called before configure, because modelName is part of the file name.
            // For example, model "arm" with a R2LogTool and two earlier logs gives
            // "arm-R2LogTool_3.txt".
            out = new File(path, modelName + "-" + this.getClass().getSimpleName() + getLogID(timestamp, path, modelName + "-" + this.getClass().getSimpleName()) + ".txt");
            printStream = new PrintStream(out, "UTF-8");
            // This value must be nonzero, because update takes the core iteration modulo it.
            iterations = conf.getInt("iterations");

        } catch (UnsupportedEncodingException ex) {
            Logger.getLogger(LogTool.class.getName()).log(Level.SEVERE, null, ex);
        } catch (FileNotFoundException ex) {
            throw new MDBRuntimeException(ex.getMessage());
        }
    }
    /**
     * Gets the identifier of the log.
     *
     * @param timestamp if it is true, the identifier is based on in the
     * timestamp instant, in otherwise case, the identifier is an increasing
     * index for guarantize that is unique.
     * @param path2file the folder to be checked
     * @param logName The name of the file
     * @return the name of the file log
     */
    private String getLogID(boolean timestamp, File path2file, String logName) {
        String logID = "";
        if (timestamp){
            logID = Long.toString(Calendar.getInstance().getTimeInMillis());
        }else { //add an increasing id
            // Any file whose name merely contains logName is counted, including timestamped logs
            // of the same model and class.
            File[] files = path2file.listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File folder, String filename) {
                    return filename.contains(logName);
                }
            });
            // The index is one more than the number of matching files. Two existing logs give
            // "_3".
            logID = "_" + Integer.toString(files.length + 1);
        }
        return logID;
    }

    /**
     * Determines the name of the file of log.
     *
     * @param name the name of the file.
     */
    public void setName(String name){
        this.modelName = name;
    }

    /**
     * To establish the logger as an observer.
     *
     * @param observable
     */
    public abstract void setObservable(Observable observable);

    /**
     * Gets the name of the file of log.
     *
     * @return the name of the file of log.
     */
    protected String getName(){
        return modelName;
    }

    /**
     * Closes the file of log.
     */
    public void close(){
        // configure must have opened the stream before this is called.
        printStream.close();
    }

    /**
     * Prints a line with information in the file of log.
     *
     * @param line information to be printed
     */
    protected void printLine(String line){
        printStream.println(line);
    }

    @Override
    public void update(Observable o, Object arg) {
        // The core's iteration count is used whatever the observable is. With "iterations" set to
        // 10, iterations 0, 10, 20 and so on are logged.
        int iter = MDBCore.getInstance().getIterations();
        if (iter % iterations == 0) {
            doUpdate(o, arg);
        }
    }

    protected abstract void doUpdate(Observable o, Object arg);


}
