/*
 * Implementations relay objects between the guided session's panes; DetailQuestionFragment passes
 * its HTmodule to onDeatilToMaster.
 */
package com.selbevan.guided.session;

/**
 * How the guided session's two panes talk through their container: the step list hands the
 * selected step to the detail pane, and the detail pane tells the list that it is done with it.
 */
public interface ICommunicator {

    void onFromMasetToDetail(Object object);

    void onDeatilToMaster(Object object);
}
