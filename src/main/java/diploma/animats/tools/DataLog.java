package diploma.animats.tools;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ListIterator;
import java.util.Vector;

/**
 * DataLog allows you to log data to a file.
 */
public class DataLog {
   
   //The BufferedWriter object for holding data   
   private BufferedWriter bw = null;
   //The datafile that will be output on
   private File dataFile;
   
   private String fileName;

   /**
    * No file is opened here. bw stays null until startLogging runs, so the single-value logData
    * calls need it first.
    */
   public DataLog(String fileName) {
      this.fileName = fileName;
      dataFile = new File(this.fileName);
   }
   
   /** 
    * Will start the logging session to the default filename.
    */
   
   public void startLogging() {
      startLogging(fileName);
   }
   
   
   /**
    * Will start logging to the specified file.
    */
   
   public void startLogging(String file) {
      // The stored fileName is replaced, so a later no-argument start and the Vector overload use
      // this file.
      fileName=file;
      try {
         // A session still open is closed first, so its data is written and its file released.
         if (bw != null) bw.close();
         //Open up the file for output
         bw = new BufferedWriter(new FileWriter(new File(fileName), true));
         // The file is opened in append mode, and each session begins on a new line so earlier
         // rows stay separate.
         bw.newLine();
         
      } catch (IOException e) {
          // Failures are printed, not thrown; bw then holds the previous writer, closed, or null.
          System.out.println("An error occured while processing the output file.");
         System.out.println(e.getMessage());
      }
   }
   
   /** 
    * Closes the logging stream.
    */
   public void stopLogging() {
      try {
         // Throws NullPointerException if no session was ever started.
         bw.close();
      } catch (IOException e) {
          System.out.println("An error occured while processing the output file.");
         System.out.println(e.getMessage());
         e.printStackTrace();
      }
   }
   
   /**
    * Will log the specific data to the file the logging session was started on.
    * @param value The double value to log to the file.  This will be separated by
    * tab characters.
    */
   public void logData(double value) {
      String data;
      try {
         //Build the line and then write it
         data = new String(value + "\t");
         bw.write(data);
         // Flushing after every value puts it on disk right away.
         bw.flush();
      } catch (IOException e) {
          System.out.println("An error occured while processing the output file.");
         System.out.println(e.getMessage());
      }
   }
   
   /**
    * Will log the data specified and will separate each value by the delimiter.
    * @param value The value to log as part of this row.
    * @param delimiter The delimiter to separate values by.
    */
   public void logData(double value, String delimiter) {
      String data;
      try {
         //Build the line and then write it
         data = new String(value + delimiter);
         bw.write(data);
         bw.flush();
      } catch (IOException e) {
          System.out.println("An error occured while processing the output file.");
         System.out.println(e.getMessage());
      }
   }
   
   /**
    * Logs a single row of data using a Vector.  The values are expected as Double instances.
    * @param values The values to write to the std file as a row.
    */
   
   public void logData (Vector values) {
      // Each call opens and closes its own session on fileName, and a session opened by
      // startLogging stays open. An empty vector writes only the leading newline.
      BufferedWriter session = bw;
      bw = null;
      startLogging(fileName);
      String data;
      try {
         //Iterate through all of the double values
         ListIterator it = values.listIterator();
         double value;
         while (it.hasNext()) {
            // Throws ClassCastException for any element that is not a Double.
            value = ((Double)it.next()).doubleValue();
            //Build the line data
            data = new String (value + "\t");
            //Write it
            bw.write(data);
         }
         bw.flush();
      } catch (IOException e) {
          System.out.println("An error occured while processing the output file.");
         System.out.println(e.getMessage());
      }
      stopLogging();
      bw = session;

   }

   
}
