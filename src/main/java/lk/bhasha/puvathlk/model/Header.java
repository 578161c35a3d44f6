/*
 * Contract for list rows: each one reports whether it is a footer or a section, and is
 * serializable.
 */
package lk.bhasha.puvathlk.model;

import java.io.Serializable;

public interface Header extends Serializable {

    public boolean isFooter();

    public boolean isSection();

    @Override
    public boolean equals(Object obj);
}
