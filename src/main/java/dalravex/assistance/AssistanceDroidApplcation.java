package dalravex.assistance;

import com.dalravex.assistance.services.AssistanceApplication;

/**
 * 应用实例化
 */
public class AssistanceDroidApplcation extends AssistanceApplication {
}
