// Stand-in for the pop-dialog library: the screen state a pop is asked to show in.
package com.norvarel.qukan.pop.state;

public class PopState {
}
