package app.firebase.registrar;

import com.google.firebase.components.ComponentRegistrar;

import java.util.ArrayList;
import java.util.List;

import q1.c_2;
import q1.e_2;
import q1.j_2;

/**
 * 为带名称的 component 包装实例化过程，在创建实例时记录 trace 区段。
 */
public class TraceComponentRegistrar implements j_2 {

    /**
     * The section is ended in finally, so it is closed even when the wrapped creation throws.
     */
    private static Object traceCreate(String componentName, c_2<?> component, e_2 container) {
        try {
            TraceSection.begin(componentName);

            return component.h().a(container);
        } finally {
            TraceSection.end();
        }
    }

    @Override
    public List<c_2<?>> a(ComponentRegistrar registrar) {
        List<c_2<?>> output = new ArrayList<>();
        for (final c_2<?> component : registrar.getComponents()) {
            final String componentName = component.i();
            // A null componentName leaves the component unchanged; every other component has its
            // creation wrapped in a trace section.
            c_2<?> instrumented =
                    componentName == null
                            ? component
                            : component.t((container) -> traceCreate(componentName, component, container));
            output.add(instrumented);
        }
        return output;
    }

}
