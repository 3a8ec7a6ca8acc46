package sk.selsavo.framework.ui.dialogs;

import sk.selsavo.framework.ui.Dialog;
import sk.selsavo.framework.ui.components.ColorPicker;
import sk.selsavo.framework.ui.components.Field;
import sk.selsavo.framework_sde.helpers.Expression;

/**
 * <h1>
 * Dialog for color picking
 * </h1>
 * This dialog show dialog with available colors for selection into color field
 */
public class DialogColorPicker extends Dialog {
  // used for save reference to field with color
  Field field;

  /**
   * Constructor is used for create color picker dialog
   * 
   * @param field
   *          color picker change color of this field
   */
  public DialogColorPicker(Field field) {
    // The field is only stored here. It is handed to the color picker each time the content is
    // built, and that picker changes this field's color.
    this.field = field;
  }

  @Override
  protected void defineContent() {
    Expression expressionTitle = new Expression();
    expressionTitle.setEnglish("Picking color");
    expressionTitle.setSlovak("Výber farby");

    setTitle(expressionTitle.getValue());
    super.defineContent();

    // A new picker is created on every content definition and bound to the field given at
    // construction.
    ColorPicker colorPicker = new ColorPicker();
    colorPicker.setColorField(field);
    content.addChildren(colorPicker);

  }
}
