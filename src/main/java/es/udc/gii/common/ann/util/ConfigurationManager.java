package es.udc.gii.common.ann.util;

import es.udc.gii.common.ann.exceptions.SavingException;

import java.io.FileOutputStream;
import java.io.IOException;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * Writes the XML configuration of a network to a file.
 */
public class ConfigurationManager {

    /**
     * Saves an element as the root of an XML document.
     *
     * @param root Root element of the document.
     * @param fileName File to write.
     * @throws SavingException When the file can't be written.
     */
    public static void save(Element root, String fileName) throws SavingException {
        // An existing file is overwritten. The stream is closed even when writing fails.
        try (FileOutputStream file = new FileOutputStream(fileName)) {
            new XMLOutputter(Format.getPrettyFormat()).output(new Document(root), file);
        } catch (IOException ex) {
            // Failures to open, write or close all become SavingException.
            throw new SavingException(ex, "Error writing file '" + fileName + "'.");
        }
    }
}
