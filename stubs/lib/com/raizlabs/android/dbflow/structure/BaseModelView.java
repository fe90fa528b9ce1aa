// Stand-in for DBFlow's BaseModelView: the row class of a view.
package com.raizlabs.android.dbflow.structure;

public class BaseModelView {
}
