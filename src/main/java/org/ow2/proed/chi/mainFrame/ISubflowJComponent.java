/*
 * Extends the graph component interface, redeclaring refreshTitle with the same signature.
 */
package org.ow2.proed.chi.mainFrame;

public interface ISubflowJComponent extends IAbstractGraphJComponent {

    void refreshTitle(String nameProcess);

}
